/*
 * Static store, shared across the SDK, for the init activity, the resumed activity and the app's
 * listener. setActivity registers a lifecycle tracker on the application that sets currentActivity
 * to whichever activity resumes and clears it on pause. Between screens, getCurrentActivity
 * therefore falls back to the init activity. sendEvent turns BridgeEvent values into listener
 * calls.
 */
package com.galvera.Galvera.communication;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galvera.Galvera.IGalveraListener;

/**
 * Holds the activity that Galvera.initGalvera got, the activity in front, and the app's listener.
 */
public final class ActivityHolder {
	/**
	 * Only setActivity replaces this; the tracker never clears it, so it stays set even after that
	 * activity finishes.
	 */
	private static Activity mainActivity=null;
	/**
	 * Null while no activity is resumed.
	 */
	private static Activity currentActivity=null;
	private static IGalveraListener listener=null;
	private static final ForegroundTracker FOREGROUND_TRACKER=new ForegroundTracker();

	public static void setActivity(Activity activity) {
		mainActivity=activity;
		currentActivity=activity;
		// Registered once per application, however often init runs.
		activity.getApplication().unregisterActivityLifecycleCallbacks(FOREGROUND_TRACKER);
		activity.getApplication().registerActivityLifecycleCallbacks(FOREGROUND_TRACKER);
	}

	public static void setListener(IGalveraListener galveraListener) {
		listener=galveraListener;
	}

	public static IGalveraListener getListener() {
		return listener;
	}

	public static Activity getMainActivity() {
		return mainActivity;
	}

	/**
	 * The activity in front, or the main one when none is.
	 */
	public static Activity getCurrentActivity() {
		// For example, after activity B resumes and then pauses, currentActivity is null and the
		// init activity is returned.
		return currentActivity != null ? currentActivity : mainActivity;
	}

	public static Activity getActivity() {
		return getCurrentActivity();
	}

	/**
	 * Hands an event to the listener, if there is one.
	 */
	public static void sendEvent(BridgeEvent event, Object... args) {
		// Events that arrive before a listener is set are dropped, not queued.
		if (listener == null) {
			return;
		}
		switch (event) {
		case FACECAM_RECORDING_PERMISSION:
			// FACECAM_RECORDING_PERMISSION needs one Integer argument; another type throws
			// ClassCastException and a missing one throws ArrayIndexOutOfBoundsException.
			listener.onGalveraFaceCamRecordingPermission((Integer)args[0]);
			break;

		case FACECAM_SESSION_STARTED:
			listener.onGalveraFaceCamSessionStarted();
			break;

		case FACECAM_SESSION_STOPPED:
			listener.onGalveraFaceCamSessionStopped();
			break;
		}
	}

	private static final class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
		@Override
		public void onActivityResumed(Activity activity) {
			currentActivity=activity;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// currentActivity is cleared only when the paused activity is the one stored, so a
			// late pause from an earlier activity cannot wipe the one that just resumed.
			if (currentActivity == activity) {
				currentActivity=null;
			}
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

		@Override
		public void onActivityStarted(Activity activity) {}

		@Override
		public void onActivityStopped(Activity activity) {}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

		@Override
		public void onActivityDestroyed(Activity activity) {}
	}
}
