/*
 * Robolectric tests for FaceCamManager with a shadowed front camera and media recorder. setUp
 * clears the static state of the native bridge and SessionManager through reflection and installs
 * a real activity. A dynamic proxy records every listener call in events as a method name plus its
 * arguments. Private fields such as camera and recorder are read through reflection to check what
 * the manager holds, and the asynchronous init is awaited by pumping the main looper until a new
 * event arrives.
 */
package com.galvera.Galvera.facecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Looper;

import com.galvera.Galvera.GalveraFaceCamColor;
import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.IGalveraListener;
import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.device.CheckStatus;
import com.galvera.Galvera.device.DeviceChecks;
import com.galvera.Galvera.support.session.Session;
import com.galvera.Galvera.support.session.SessionManager;
import com.galvera.Galvera.support.session.StreamType;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaRecorder;

@RunWith(RobolectricTestRunner.class)
public class FaceCamManagerTest {
	/**
	 * Entry 0 is usually the permission event from init, which is why later checks start at index
	 * 1.
	 */
	private final List<String> events = new ArrayList<String>();
	/**
	 * JUnit builds a new test instance for each test method, so every test gets a fresh manager.
	 */
	private final FaceCamManager manager = new FaceCamManager();

	private static Object field(Class<?> type, Object owner, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		// setAccessible lets the tests read private fields; a renamed field makes getDeclaredField
		// throw NoSuchFieldException.
		field.setAccessible(true);
		return field.get(owner);
	}

	@Before
	public void setUp() throws Exception {
		// the bridge and the session manager keep static state between tests
		((Map<?, ?>) field(GalveraNativeBridge.class, null, "values")).clear();
		Field current = SessionManager.class.getDeclaredField("currentSession");
		current.setAccessible(true);
		// The current session starts as null, so tests that need one must call newSession
		// themselves.
		current.set(null, null);
		ActivityHolder.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		ActivityHolder.setListener((IGalveraListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {IGalveraListener.class}, (proxy, method, args) -> {
					// args is null for methods with no arguments, which gives bare names such as
					// onGalveraFaceCamSessionStarted; otherwise the entry looks like
					// onGalveraFaceCamRecordingPermission[1].
					events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					// Returning null is fine because every listener method returns void.
					return null;
				}));
		// Set directly because initGalvera is not run in these tests.
		DeviceChecks.status = CheckStatus.INITIALIZED;
	}

	private static void addFrontCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Without this call the tests see no front camera, and init then reports permission 0.
		ShadowCamera.addCameraInfo(0, info);
	}

	// the check runs on its own thread and reports through the main looper
	private void initAndAwait() throws Exception {
		// Counting first makes the loop wait for one new event rather than any event at all.
		int count = events.size();
		manager.initNativeSupport();
		long end = System.currentTimeMillis() + 10000;
		// Gives up after 10 s without failing; the caller's asserts then catch the missing event.
		while (events.size() == count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	private MediaRecorder startRecordingSession() throws Exception {
		addFrontCamera();
		initAndAwait();
		// onStartRequested opens the face cam session first; startRecording then needs the session
		// that is created next.
		manager.onStartRequested();
		SessionManager.newSession();
		manager.startRecording();
		// Null when the recorder did not start.
		return (MediaRecorder) field(FaceCamManager.class, manager, "recorder");
	}

	@Test
	public void initNativeSupportPostsPermission() throws Exception {
		// The first init runs with no camera and reports 0; a second init after adding a front
		// camera reports 1, so the check runs again on every call.
		initAndAwait();
		addFrontCamera();
		initAndAwait();
		assertEquals(Arrays.asList("onGalveraFaceCamRecordingPermission[0]", "onGalveraFaceCamRecordingPermission[1]"), events);
	}

	@Test
	public void sessionStartsWithCameraAndEnds() throws Exception {
		addFrontCamera();
		initAndAwait();
		manager.onStartRequested();
		assertTrue(manager.isCameraRunning());
		Camera camera = (Camera) field(FaceCamManager.class, manager, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		manager.endSession();
		assertTrue(shadowOf(camera).isReleased());
		// subList(1, 3) skips the permission event at index 0.
		assertEquals(Arrays.asList("onGalveraFaceCamSessionStarted", "onGalveraFaceCamSessionStopped"), events.subList(1, 3));
	}

	@Test
	public void pauseStopsSessionAndResumeRestartsIt() throws Exception {
		addFrontCamera();
		initAndAwait();
		manager.onStartRequested();
		Camera camera = (Camera) field(FaceCamManager.class, manager, "camera");
		// pause releases the camera and resume opens a new Camera object, so the field is read
		// again below.
		manager.pause();
		assertFalse(manager.isCameraRunning());
		assertTrue(shadowOf(camera).isReleased());
		manager.resume();
		assertTrue(manager.isCameraRunning());
		assertTrue(shadowOf((Camera) field(FaceCamManager.class, manager, "camera")).isPreviewing());
	}

	@Implements(Camera.class)
	public static class ShadowPreviewFailingCamera extends ShadowCamera {
		/**
		 * Static so the test can reach the shadow of the camera that the manager created
		 * internally.
		 */
		static ShadowCamera failed;

		@Implementation
		protected void setPreviewTexture(SurfaceTexture texture) throws IOException {
			// Only a non-null texture fails, so clearing the texture with null during cleanup
			// still succeeds.
			if (texture != null) {
				failed = this;
				throw new IOException("preview texture refused");
			}
		}
	}

	@Test
	@Config(shadows = ShadowPreviewFailingCamera.class)
	public void failedPreviewReleasesCamera() throws Exception {
		addFrontCamera();
		initAndAwait();
		manager.onStartRequested();
		// After the failure the manager reports that the camera is not running and has released
		// the camera it opened.
		assertFalse(manager.isCameraRunning());
		assertTrue(ShadowPreviewFailingCamera.failed.isReleased());
	}

	@Test
	public void audioOnlySessionRecordsMicrophone() throws Exception {
		// With video off the session is audio-only, so no camera is opened and the recorder writes
		// the MICROPHONE stream file.
		GalveraNativeBridge.setBoolean("faceCamVideoEnabled", false);
		MediaRecorder recorder = startRecordingSession();
		assertEquals("onGalveraFaceCamSessionStarted", events.get(1));
		assertNull(field(FaceCamManager.class, manager, "camera"));
		assertEquals(SessionManager.getCurrentSession().getStreamFilePath(StreamType.MICROPHONE), shadowOf(recorder).getOutputPath());
	}

	@Test
	public void startRecordingToSessionCameraFile() throws Exception {
		addFrontCamera();
		initAndAwait();
		manager.onStartRequested();
		manager.startRecording();
		// Without a session, startRecording logs "No session" as the first Galvera log entry and
		// creates no recorder.
		assertEquals("No session", ShadowLog.getLogsForTag("Galvera").get(0).msg);
		assertNull(field(FaceCamManager.class, manager, "recorder"));
		Session session = SessionManager.newSession();
		manager.startRecording();
		MediaRecorder recorder = (MediaRecorder) field(FaceCamManager.class, manager, "recorder");
		assertEquals(session.getStreamFilePath(StreamType.CAMERA), shadowOf(recorder).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		// stopRecording(false) leaves the recorder released, not just stopped.
		manager.stopRecording(false);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	@Test
	public void setOriginWritesBridgeAndRecordingSession() throws Exception {
		SessionManager.newSession();
		// Before recording starts, setOrigin changes the current origin but leaves the saved one
		// at TOP_LEFT.
		manager.setOrigin(GalveraFaceCamPreviewOrigin.BOTTOM_LEFT);
		assertEquals(GalveraFaceCamPreviewOrigin.BOTTOM_LEFT, FaceCamManager.getOrigin());
		assertEquals(GalveraFaceCamPreviewOrigin.TOP_LEFT, FaceCamManager.getSavedOrigin());
		startRecordingSession();
		// a new recording session takes the origin that is set
		assertEquals(GalveraFaceCamPreviewOrigin.BOTTOM_LEFT, FaceCamManager.getSavedOrigin());
		// Once recording has started, setOrigin also updates the saved origin.
		manager.setOrigin(GalveraFaceCamPreviewOrigin.TOP_RIGHT);
		assertEquals(GalveraFaceCamPreviewOrigin.TOP_RIGHT, FaceCamManager.getSavedOrigin());
	}

	@Test
	public void previewSettingsRoundTripWithDefaults() {
		GalveraFaceCamColor color = FaceCamManager.getBorderColor();
		// The defaults, in order: side width 256, border width 2, position 64 and 64, visible, and
		// border channels all at 1.0.
		assertEquals("256 2 64 64 true 1.0 1.0 1.0 1.0", FaceCamManager.getSideWidth() + " " + FaceCamManager.getBorderWidth() + " " + FaceCamManager.getPositionX() + " " + FaceCamManager.getPositionY() + " " + FaceCamManager.isPreviewVisible() + " " + color.r + " " + color.g + " " + color.b + " " + color.a);
		FaceCamManager.setSideWidth(100);
		FaceCamManager.setBorderWidth(4);
		FaceCamManager.setPositionX(10);
		FaceCamManager.setPositionY(20);
		FaceCamManager.setVisible(false);
		FaceCamManager.setBorderColor(new GalveraFaceCamColor(0.5f, 0.25f, 0f, 1f));
		// The manager has no getters for the target texture settings, so they are checked straight
		// from the bridge keys.
		FaceCamManager.setTargetTextureId(7);
		FaceCamManager.setTargetTextureWidth(320);
		FaceCamManager.setTargetTextureHeight(240);
		color = FaceCamManager.getBorderColor();
		assertEquals("100 4 10 20 false 0.5 0.25 0.0 1.0 7 320 240", FaceCamManager.getSideWidth() + " " + FaceCamManager.getBorderWidth() + " " + FaceCamManager.getPositionX() + " " + FaceCamManager.getPositionY() + " " + FaceCamManager.isPreviewVisible() + " " + color.r + " " + color.g + " " + color.b + " " + color.a
				+ " " + GalveraNativeBridge.getInt("faceCamTargetTextureId", 0) + " " + GalveraNativeBridge.getInt("faceCamTargetTextureWidth", 0) + " " + GalveraNativeBridge.getInt("faceCamTargetTextureHeight", 0));
	}

	@Test
	public void audioLevelIsFloorWithMicOffOrNotRecording() throws Exception {
		manager.setMicEnabled(true);
		// With the mic on but nothing recording, the level is the -100 floor.
		assertEquals(-100f, manager.getAudioLevelDb(), 0f);
		manager.setMicEnabled(false);
		startRecordingSession();
		// Recording with the mic off also gives the floor.
		assertEquals(-100f, manager.getAudioLevelDb(), 0f);
	}
}
