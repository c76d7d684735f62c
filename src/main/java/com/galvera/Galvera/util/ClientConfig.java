/*
 * Process-wide holder for the client id; null until configureGalvera runs.
 */
package com.galvera.Galvera.util;

public final class ClientConfig {
	/**
	 * Set by Galvera.configureGalvera.
	 */
	public static String clientId=null;
}
