/*
 * Drives GalveraManager through recording, recording controls, platform screens and an expired
 * build. The native recorder side is GalveraNativeBridge, and the test checks the callbacks the
 * manager sends to the native game. The shadow replaces those native callback methods, so each
 * call lands in calls as a string, in order. The manager's and DeviceChecks' static state lives
 * for the whole JVM, so freshProcess resets it with calls before each test; without that, a test
 * would start where the last one ended. Each test must call start first: it signs, builds the
 * activity, calls setup and drains the main looper.
 */
package jp.co.evrinia.libtlcore.video;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.device.CheckStatus;
import com.galvera.Galvera.device.DeviceChecks;
import com.galvera.Galvera.support.SigningHelper;
import com.galvera.Galvera.support.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GalveraManagerTest.ShadowGalveraManager.class)
public class GalveraManagerTest {
	/**
	 * Static because the shadow's static methods write to it and the tests read it. freshProcess
	 * clears it before every test.
	 */
	static final List<String> calls = new ArrayList<>();

	/** Records the callbacks to the native game. */
	@Implements(GalveraManager.class)
	public static class ShadowGalveraManager {
		@Implementation
		protected static void nativeCallbackReadyThumbnailPortraitMode(int portraitMode) {
			calls.add("portrait " + portraitMode);
		}

		@Implementation
		protected static void nativeCallbackReadyThumbnailTextureId(int textureId) {
			calls.add("texture " + textureId);
		}

		@Implementation
		protected static void nativeCallbackStartThumbnailUpdate() {
			calls.add("thumbnails on");
		}

		@Implementation
		protected static void nativeCallbackStopThumbnailUpdate() {
			calls.add("thumbnails off");
		}

		@Implementation
		protected static void nativeCallbackRecordingDidStart(int success) {
			calls.add("started " + success);
		}

		@Implementation
		protected static void nativeCallbackRecordingDidStop(int success) {
			calls.add("stopped " + success);
		}
	}

	private AppActivity activity;

	@Before
	public void freshProcess() {
		calls.clear();
		// These static fields are set by their names, so renaming them in GalveraManager or
		// DeviceChecks breaks this reset without a compile error.
		ReflectionHelpers.setStaticField(GalveraManager.class, "readyForRecording", false);
		ReflectionHelpers.setStaticField(GalveraManager.class, "recording", false);
		ReflectionHelpers.setStaticField(DeviceChecks.class, "status", CheckStatus.NOT_INITIALIZED);
	}

	private void start(String certificate) throws Exception {
		// Signing comes before setup because the certificate decides how setup ends: "release"
		// leaves the manager ready, and "debug" shows the expired-build dialog.
		SigningHelper.sign(certificate);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		GalveraManager.setup("client-1", "secret", "http://localhost/");
		// Drains the work that setup left on the main looper, so readiness and any dialog are
		// settled before a test checks them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordingReportsOneOnSuccessAndZeroOtherwise() throws Exception {
		start("release");
		GalveraManager.startRecording();
		GalveraManager.startRecording();
		GalveraManager.stopRecording();
		GalveraManager.stopRecording();
		// Trace: the first start turns thumbnails on and reports 1. The second start, while
		// recording, reports only 0. The first stop turns thumbnails off and reports 1, and the
		// second, with nothing recording, reports 0.
		assertEquals(asList("thumbnails on", "started 1", "started 0", "thumbnails off", "stopped 1", "stopped 0"), calls);
	}

	@Test
	public void controlsWhileRecording() throws Exception {
		start("release");
		GalveraManager.pauseRecording();
		// Pausing before any recording has started has no effect.
		assertFalse(GalveraManager.isPaused());
		GalveraManager.startRecording();
		GalveraManager.pauseRecording();
		assertTrue(GalveraManager.isPaused());
		GalveraManager.resumeRecording();
		assertFalse(GalveraManager.isPaused());

		GalveraManager.setThumbnailSize(320, 180);
		GalveraManager.setMaxRecordingMinutes(5);
		GalveraManager.takeThumbnail(7);
		// takeThumbnail(7) reports the texture id and then portrait mode 1. The size and length
		// setters send no callback, but they store their values in the bridge under the keys
		// checked below.
		assertEquals(asList("thumbnails on", "started 1", "texture 7", "portrait 1"), calls);
		assertEquals(320, GalveraNativeBridge.getInt("thumbnailTargetTextureWidth", 0));
		assertEquals(180, GalveraNativeBridge.getInt("thumbnailTargetTextureHeight", 0));
		assertEquals(5, GalveraNativeBridge.getInt("maxRecordingMinutesLength", 0));

		GalveraManager.setMetadata("{\"level\":3}");
		GalveraManager.setMetadata("not json");
		// Text that is not JSON must leave the last valid metadata in place, so level is still 3.
		assertEquals(3, SessionManager.getCurrentSession().getMetadata().getInt("level"));
	}

	@Test
	public void platformScreensSkippedWhileRecording() throws Exception {
		start("release");
		GalveraManager.startRecording();
		GalveraManager.showPlatform();
		GalveraManager.showPlatformWithPath("/videos");
		GalveraManager.showRecordedVideo();
		// While recording, none of the three calls may show a dialog or start an activity.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());

		GalveraManager.stopRecording();
		GalveraManager.showPlatformWithPath("/videos");
		// With a path, the platform screen is expected as a dialog whose message is that path; the
		// recorded video opens as a view intent.
		assertEquals("/videos", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		GalveraManager.showRecordedVideo();
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void expiredDebugBuildShowsDialogAndStaysNotReady() throws Exception {
		start("debug");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The expired-build message comes from setup itself, before any recording call.
		assertEquals("This build has expired, please upgrade", shadowOf(dialog).getMessage());
		assertFalse(GalveraManager.isReadyForRecording());
		GalveraManager.startRecording();
		// Without readiness, a start only reports failure; no "thumbnails on" comes before it.
		assertEquals(asList("started 0"), calls);

		GalveraManager.showPlatform();
		GalveraManager.showPlatformWithPath("/videos");
		shadowOf(Looper.getMainLooper()).idle();
		// assertSame shows that neither platform call opened a new dialog, even after the looper
		// was drained.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}
}
