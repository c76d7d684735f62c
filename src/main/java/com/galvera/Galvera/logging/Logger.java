/*
 * Thin wrapper over android.util.Log with one fixed tag; the tests read messages back under the
 * tag "Galvera".
 */
package com.galvera.Galvera.logging;

import android.util.Log;

public final class Logger {
	private static final String TAG="Galvera";

	public static void warning(String message) {
		Log.w(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void exception(String message) {
		Log.e(TAG, message);
	}
}
