/*
 * Values shared across the process: a random session key made on first request, and one mutable
 * property map handed out by reference.
 */
package com.galvera.Galvera.communication;

import java.util.HashMap;
import java.util.UUID;

/**
 * Values that last for one run of the app.
 */
public final class SessionStore {
	private static String sessionKey=null;
	private static final HashMap userProperties=new HashMap();

	/**
	 * Synchronized so that concurrent first callers all get the same UUID instead of two different
	 * ones.
	 */
	public static synchronized String getSessionKey() {
		if (sessionKey == null) {
			sessionKey=UUID.randomUUID().toString();
		}
		return sessionKey;
	}

	public static HashMap getUserProperties() {
		return userProperties;
	}
}
