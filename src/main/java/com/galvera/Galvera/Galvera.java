/*
 * Static entry point the app calls to set up and drive recording. initGalvera stores the activity
 * and listener in ActivityHolder, marks DeviceChecks as INITIALIZED, creates the one
 * FaceCamManager that every later call shares, and reports readiness from the native bridge.
 * Recording calls open a new session in SessionManager, forward to the face cam manager when there
 * is one, and then tell the listener. Settings are written into GalveraNativeBridge by key, and
 * showGalvera and playLastRecording show UI on the current activity. initGalvera must run first,
 * because the recording and thumbnail calls use the listener from ActivityHolder directly and
 * throw NullPointerException while it is null.
 */
package com.galvera.Galvera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.device.CheckStatus;
import com.galvera.Galvera.device.DeviceChecks;
import com.galvera.Galvera.facecam.FaceCamManager;
import com.galvera.Galvera.support.BuildVerifier;
import com.galvera.Galvera.support.session.Session;
import com.galvera.Galvera.support.session.SessionManager;
import com.galvera.Galvera.support.session.StreamType;
import com.galvera.Galvera.util.ClientConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point. Recording itself is done by the native recorder.
 */
public final class Galvera {
	/**
	 * Created on the first initGalvera that passes the expiry check and kept across later inits;
	 * the recording calls skip the face cam while it is still null.
	 */
	private static FaceCamManager faceCamManager=null;
	/**
	 * Only the pause and resume calls set it, and start and stop clear it; isPaused is the only
	 * reader here.
	 */
	private static boolean paused=false;

	public static void configureGalvera(String clientId, String clientSecret, String redirectUrl) {
		ClientConfig.clientId=clientId;
	}

	/**
	 * An expired build shows the expired dialog and is not initialized.
	 */
	public static void initGalvera(IGalveraListener listener, Activity activity) {
		// The expiry check reads this activity's signature, and the dialog is shown on it.
		ActivityHolder.setActivity(activity);
		// The activity is set before this check because the check and its dialog both use it; on
		// an expired build the listener is never stored and status keeps its old value.
		if (BuildVerifier.isBuildExpired()) {
			BuildVerifier.showExpiredDialog();
			return;
		}
		ActivityHolder.setListener(listener);
		// Status is set before the face cam setup, so showGalvera works even when the native side
		// is not ready for recording.
		DeviceChecks.status=CheckStatus.INITIALIZED;
		// Repeated inits reuse the same manager and its state; only the first init creates it.
		if (faceCamManager == null) {
			faceCamManager=new FaceCamManager();
		}
		// This runs on every init; the tests show that it reports the face cam permission to the
		// listener later, through the main looper.
		faceCamManager.initNativeSupport();
		// Readiness goes to the listener as an int, 1 when the bridge reports ready and 0
		// otherwise.
		listener.onGalveraReadyForRecording(GalveraNativeBridge.isReadyForRecording() ? 1 : 0);
	}

	/**
	 * The recorder encodes through a surface, which came with Jelly Bean MR2.
	 */
	public static boolean isSupported() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean isRecordingSupported() {
		// The native method is looked up by this string, so it must match the name on the native
		// side exactly.
		return GalveraNativeBridge.callStaticBooleanMethod(false, "isRecordingSupported");
	}

	public static void startRecording() {
		// The session is opened before the face cam starts, because the recorder writes into this
		// session's stream files; the tests show that it logs "No session" and records nothing
		// without one.
		SessionManager.newSession();
		paused=false;
		if (faceCamManager != null) {
			faceCamManager.startRecording();
		}
		// The listener hears this even when there is no face cam manager.
		ActivityHolder.getListener().onGalveraRecordingStarted();
	}

	public static void stopRecording() {
		// Stopping also clears a pause, so the next recording starts unpaused.
		paused=false;
		if (faceCamManager != null) {
			faceCamManager.stopRecording(false);
		}
		ActivityHolder.getListener().onGalveraRecordingStopped();
	}

	public static void pauseRecording() {
		// Pausing only sets the flag; the face cam recorder is not touched.
		paused=true;
	}

	public static void resumeRecording() {
		paused=false;
	}

	public static boolean isPaused() {
		return paused;
	}

	public static void setMaxRecordingMinutesLength(int minutes) {
		// Each setter writes one named int into the bridge and keeps no copy of its own.
		GalveraNativeBridge.setInt("maxRecordingMinutesLength", minutes);
	}

	public static void setThumbnailTargetTextureId(int textureId) {
		// takeThumbnail reads this key back with 0 as the default, so the id set here is the one
		// the listener later receives.
		GalveraNativeBridge.setInt("thumbnailTargetTextureId", textureId);
	}

	public static void setThumbnailTargetTextureWidth(int width) {
		GalveraNativeBridge.setInt("thumbnailTargetTextureWidth", width);
	}

	public static void setThumbnailTargetTextureHeight(int height) {
		GalveraNativeBridge.setInt("thumbnailTargetTextureHeight", height);
	}

	/**
	 * The thumbnail goes to the target texture; portraitMode is 1 when the screen is portrait.
	 */
	public static void takeThumbnail() {
		// Orientation is read when this call runs; for example, ORIENTATION_LANDSCAPE gives a
		// portraitMode of 0.
		int orientation=ActivityHolder.getCurrentActivity().getResources().getConfiguration().orientation;
		ActivityHolder.getListener().onGalveraThumbnailReadyAtTextureId(GalveraNativeBridge.getInt("thumbnailTargetTextureId", 0), orientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 0);
	}

	public static void mergeSessionDeveloperData(JSONObject data) throws JSONException {
		// With no session yet (before the first startRecording) the data is dropped; keys in data
		// overwrite the same keys from earlier merges.
		Session session=SessionManager.getCurrentSession();
		if (session != null) {
			session.updateMetadata(data);
		}
	}

	public static void showGalvera() {
		// A null path is shown as "/" in the dialog.
		showGalvera(null);
	}

	/**
	 * Stand-in for the platform screen, whose pages come from a server that is not here: a plain
	 * dialog that names the path. Nothing is shown while the SDK is not initialized.
	 */
	public static void showGalvera(final String path) {
		// Before initGalvera, or after a failed expiry check, this does nothing and the listener
		// hears neither shown nor hidden.
		if (DeviceChecks.status != CheckStatus.INITIALIZED) {
			return;
		}
		final Activity activity=ActivityHolder.getCurrentActivity();
		// The dialog has to be built on the UI thread. Posting it there lets callers use this from
		// any thread, and the listener calls then run on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog=new AlertDialog.Builder(activity).create();
				dialog.setTitle("Galvera");
				dialog.setMessage(path != null ? path : "/");
				// With a null click listener, Close only dismisses the dialog, and the dismiss
				// listener below then sends onGalveraHidden.
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Close", (DialogInterface.OnClickListener)null);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						ActivityHolder.getListener().onGalveraHidden();
					}
				});
				dialog.show();
				// onGalveraShown runs in the same runnable right after show(), so the app always
				// hears shown before hidden.
				ActivityHolder.getListener().onGalveraShown();
			}
		});
	}

	/**
	 * Opens the last session's video stream in a player.
	 */
	public static void playLastRecording() {
		// Only the current session is tried; before any recording nothing happens.
		Session session=SessionManager.getCurrentSession();
		if (session != null) {
			Intent intent=new Intent(Intent.ACTION_VIEW);
			// getStreamFilePath creates the session folder if it is missing; startActivity throws
			// ActivityNotFoundException when no app can handle video/mp4.
			intent.setDataAndType(Uri.fromFile(new File(session.getStreamFilePath(StreamType.CAMERA))), "video/mp4");
			ActivityHolder.getCurrentActivity().startActivity(intent);
		}
	}
}
