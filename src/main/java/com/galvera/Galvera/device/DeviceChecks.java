/*
 * Holds the shared init flag and a package-name check on the activity held by ActivityHolder.
 */
package com.galvera.Galvera.device;

import android.app.Activity;

import com.galvera.Galvera.communication.ActivityHolder;

public final class DeviceChecks {
	/**
	 * Set to INITIALIZED by Galvera.initGalvera; FaceCamInitTask waits for it.
	 */
	public static volatile CheckStatus status=CheckStatus.NOT_INITIALIZED;

	/**
	 * True when the running app is the SDK's own platform app, which lives in the SDK's package.
	 */
	public static boolean isGalveraApp() {
		Activity activity=ActivityHolder.getActivity();
		// Gives false before any activity is set. The match is on a package-name prefix only, so
		// com.galvera.app matches and com.galveraX.app does not.
		return activity != null && activity.getPackageName().startsWith("com.galvera.");
	}
}
