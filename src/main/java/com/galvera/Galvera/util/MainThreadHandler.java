/*
 * Returns a new Handler on the main looper on each call, so posted runnables run on the UI thread.
 */
package com.galvera.Galvera.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadHandler {
	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
