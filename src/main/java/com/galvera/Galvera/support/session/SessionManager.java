/*
 * One current session at a time: newSession replaces it, and it is null until the first
 * startRecording.
 */
package com.galvera.Galvera.support.session;

/**
 * Holds the session that the last recording opened.
 */
public final class SessionManager {
	private static Session currentSession=null;

	public static Session getCurrentSession() {
		return currentSession;
	}

	public static Session newSession() {
		currentSession=new Session();
		return currentSession;
	}
}
