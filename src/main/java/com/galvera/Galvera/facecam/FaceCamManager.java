/*
 * Runs one face camera session. It opens the camera and feeds its frames into a SurfaceTexture
 * bound to a native texture id. It records camera video, or microphone audio only, to the current
 * session's stream file with MediaRecorder, and it mirrors preview layout values into the native
 * bridge's key store. Calls must come in order: initNativeSupport sets nativeSupported,
 * startCamera requires it, and startRecording requires a running session. pause and resume share
 * the static resumeNeeded flag and foregroundActivity, and start and stop are reported as events
 * posted to the current activity's UI thread.
 */
package com.galvera.Galvera.facecam;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.view.Surface;

import com.galvera.Galvera.GalveraFaceCamColor;
import com.galvera.Galvera.GalveraFaceCamPreviewOrigin;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.support.session.Session;
import com.galvera.Galvera.support.session.SessionManager;
import com.galvera.Galvera.support.session.StreamType;
import com.galvera.Galvera.utils.FeatureSupport;
import com.galvera.Galvera.logging.Logger;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class FaceCamManager implements OnFrameAvailableListener {
	/**
	 * Static, so this flag is shared by every instance. pause() sets it and resume() or
	 * endSession() clears it.
	 */
	private static boolean resumeNeeded;
	/**
	 * FaceCamInitTask writes this from its own thread, and startCamera does nothing while it is
	 * false.
	 */
	boolean nativeSupported = false;
	private String outputPath;
	/**
	 * Holds a 4x4 column-major matrix as SurfaceTexture.getTransformMatrix fills it;
	 * updatePreviewMatrix reuses it on every call.
	 */
	private float[] transformMatrix = new float[16];
	private Activity activity = null;
	private Application application = null;
	private Session session = null;
	private int displayOrientation;
	/**
	 * Rotation in degrees handed to the recorder, taken in startCamera before the front-camera
	 * mirroring step.
	 */
	private int orientationHint;
	/**
	 * The activity that was current when the camera last started; resume() restarts only if the
	 * same activity is current again.
	 */
	private Activity foregroundActivity = null;
	private boolean micEnabled = false;
	private boolean audioOnly = false;
	private Camera camera = null;
	private CameraInfo cameraInfo = null;
	private Size videoSize;
	/**
	 * Only updatePreviewMatrix fills this field; startCamera uses a local variable of the same
	 * name.
	 */
	private Size previewSize;
	private SurfaceTexture surfaceTexture = null;
	/**
	 * Becomes true once the preview has started, or at once in audio-only mode, where no camera is
	 * opened.
	 */
	private boolean sessionRunning = false;
	private MediaRecorder recorder = null;
	private boolean recording = false;
	
	public FaceCamManager() {
		nativeSupported = false;
		audioOnly = false;
	}

	/**
	 * Example: 1920x1080 gives 1920/1080, about 1.78, when preferLongDimension is set, and 0.5625
	 * when it is not, whichever argument is larger.
	 */
	public static float aspectRatio(int width, int height, boolean preferLongDimension) {
		if (preferLongDimension) {
			return (float)Math.max(width, height) / Math.min(width, height);
		} else {
			return (float)Math.min(width, height) / Math.max(width, height);
		}
	}
	
	/**
	 * Reverses the strings writeOriginToSession stores. Matching is case-sensitive, and null,
	 * "TopLeft" or any unknown string gives TOP_LEFT.
	 */
	public static GalveraFaceCamPreviewOrigin parseOrigin(String origin) {
		if (origin != null) {
			if (origin.equals("TopRight")) {
				return GalveraFaceCamPreviewOrigin.TOP_RIGHT;
			} else if (origin.equals("BottomLeft")) {
				return GalveraFaceCamPreviewOrigin.BOTTOM_LEFT;
			} else if (origin.equals("BottomRight")) {
				return GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT;
			}
		}
		
		return GalveraFaceCamPreviewOrigin.TOP_LEFT;
	}
	
	/**
	 * Each setter writes one preview layout value under a named native-bridge key; the getters
	 * below read the same keys.
	 */
	public static void setSideWidth(int sideWidth) {
		GalveraNativeBridge.setInt("faceCamPreviewSideWidth", sideWidth);
	}

	public static void setBorderWidth(int borderWidth) {
		GalveraNativeBridge.setInt("faceCamPreviewBorderWidth", borderWidth);
	}

	public static void setPositionX(int positionX) {
		GalveraNativeBridge.setInt("faceCamPreviewPositionX", positionX);
	}

	public static void setPositionY(int positionY) {
		GalveraNativeBridge.setInt("faceCamPreviewPositionY", positionY);
	}
	
	public static void setVisible(boolean visible) {
		GalveraNativeBridge.setBoolean("faceCamPreviewVisible", visible);
	}

	public static void setTargetTextureId(int textureId) {
		GalveraNativeBridge.setInt("faceCamTargetTextureId", textureId);
	}

	public static void setTargetTextureWidth(int width) {
		GalveraNativeBridge.setInt("faceCamTargetTextureWidth", width);
	}
	
	public static void setTargetTextureHeight(int height) {
		GalveraNativeBridge.setInt("faceCamTargetTextureHeight", height);
	}

	/**
	 * Codes 0 to 3 follow setOrigin; any other value falls back to TOP_LEFT, as 0 does.
	 */
	public static GalveraFaceCamPreviewOrigin originFromInt(int rawValue) {
		switch (rawValue) {
		case 1:
			return GalveraFaceCamPreviewOrigin.TOP_RIGHT;

		case 2:
			return GalveraFaceCamPreviewOrigin.BOTTOM_LEFT;

		case 3:
			return GalveraFaceCamPreviewOrigin.BOTTOM_RIGHT;
		}

		return GalveraFaceCamPreviewOrigin.TOP_LEFT;
	}

	/**
	 * Video recording also needs the camera checks. When this is false, isAudioOnlyMode forces
	 * microphone-only recording.
	 */
	public static boolean isSupported() {
		return FeatureSupport.isFaceCamVideoEnabled() && FeatureSupport.isFaceCamVideoSupported() && isCameraSupported();
	}
	
	public static boolean isCameraSupported() {
		return FeatureSupport.isFaceCamEnabled() && FeatureSupport.isFaceCamSupported();
	}

	public static boolean isOptionEnabled() {
		return FeatureSupport.isFaceCamOptionEnabled();
	}

	public static boolean isPreviewVisible() {
		return GalveraNativeBridge.getBoolean("faceCamPreviewVisible", true);
	}
	
	/**
	 * Defaults passed to the bridge for these keys are: side 256, border 2, position 64,64,
	 * preview visible, origin code 0.
	 */
	public static int getSideWidth() {
		return GalveraNativeBridge.getInt("faceCamPreviewSideWidth", 256);
	}
	
	public static int getBorderWidth() {
		return GalveraNativeBridge.getInt("faceCamPreviewBorderWidth", 2);
	}
	
	public static int getPositionX() {
		return GalveraNativeBridge.getInt("faceCamPreviewPositionX", 64);
	}
	
	public static int getPositionY() {
		return GalveraNativeBridge.getInt("faceCamPreviewPositionY", 64);
	}
	
	public static GalveraFaceCamPreviewOrigin getOrigin() {
		return originFromInt(GalveraNativeBridge.getInt("faceCamPreviewOrigin", 0));
	}

	public static GalveraFaceCamColor getBorderColor() {
		// Opaque white is the starting content of the array the bridge fills in.
		float[] borderColor = new float[] {1.0f, 1.0f, 1.0f, 1.0f};
		GalveraNativeBridge.getFloatArray("faceCamPreviewBorderColor", borderColor);
		return new GalveraFaceCamColor(borderColor[0], borderColor[1], borderColor[2], borderColor[3]);
	}
	
	public static void setBorderColor(GalveraFaceCamColor borderColor) {
		// The values go in r, g, b, a order, the same order getBorderColor reads back.
		float[] colorValues = new float[] {borderColor.r, borderColor.g, borderColor.b, borderColor.a};
		GalveraNativeBridge.setFloatArray("faceCamPreviewBorderColor", colorValues);
	}
	
	/**
	 * Does nothing for a null session. Otherwise it merges {"camera_corner": name} into the
	 * session metadata, using names parseOrigin understands, and ignores any JSON or update error.
	 */
	public static void writeOriginToSession(GalveraFaceCamPreviewOrigin origin, Session session) {
		if (session != null) {
			String originString = null;
			switch (origin) {
			case TOP_LEFT:
				originString = "TopLeft";
				break;

			case TOP_RIGHT:
				originString = "TopRight";
				break;

			case BOTTOM_LEFT:
				originString = "BottomLeft";
				break;

			case BOTTOM_RIGHT:
				originString = "BottomRight";
				break;
			}

			if (originString != null) {
				try {
					JSONObject cameraObject = new JSONObject();
					cameraObject.put("camera_corner", originString);
					session.updateMetadata(cameraObject);
				} catch (Exception e) { }
			}
		}
	}

	/**
	 * A missing session, missing metadata or missing camera_corner key all give TOP_LEFT.
	 */
	public static GalveraFaceCamPreviewOrigin getSavedOrigin() {
		Session session = SessionManager.getCurrentSession();
		
		GalveraFaceCamPreviewOrigin result = GalveraFaceCamPreviewOrigin.TOP_LEFT;
		if (session != null) {
			JSONObject metaData = session.getMetadata();
			if (metaData != null) {
				if (metaData.has("camera_corner")) {
					String originString = null;
					try {
						originString = (String)metaData.get("camera_corner");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (originString != null) {
						result = FaceCamManager.parseOrigin(originString);
					}
				}
			}
		}
		
		return result;
	}

	/**
	 * Forces audio-only whenever video face cam is unsupported, whatever the audioOnly setting
	 * says.
	 */
	private boolean isAudioOnlyMode() {
		if (isSupported()) {
			return audioOnly;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns at once; the result arrives later as nativeSupported and a permission event.
	 */
	public final void initNativeSupport() {
		Thread checkThread = new Thread(new FaceCamInitTask(this));
		checkThread.start();
	}

	/**
	 * Runs only when no session is running and native support is confirmed. Video mode also needs
	 * a positive native texture id and a camera that opens. If any step fails, sessionRunning
	 * stays false, an opened camera is released, and no start event is sent.
	 */
	final void startCamera() {
		if (!sessionRunning && nativeSupported) {
			// resume() compares against this activity before restarting.
			foregroundActivity = ActivityHolder.getCurrentActivity();
			
			// The main activity and its application are cached once; the activity is later used to
			// read rotation and orientation.
			if (application == null) {
				activity = ActivityHolder.getMainActivity();
				if (activity != null) {
					application = activity.getApplication();
				}
			}
			
			if (!isAudioOnlyMode()) {
				int textureId = GalveraNativeBridge.callStaticIntMethod(false, "faceCamGetTextureId");
				if (textureId > 0) {
					cameraInfo = new CameraInfo();
					camera = CameraUtils.openCamera(cameraInfo);
					
					if (camera != null) {
						try {
							Parameters params = camera.getParameters();

							// Preview and recording sizes are chosen separately; only the preview
							// size is applied to the camera parameters here.
							Size previewSize = CameraUtils.selectSize(camera, true);
							videoSize = CameraUtils.selectSize(camera, false);
							params.setPreviewSize(previewSize.width, previewSize.height);

							camera.setParameters(params);

							if (activity != null) {
								try {
									int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
									int degrees = 0;
									switch (rotation) {
									case Surface.ROTATION_0: degrees = 0; break;
									case Surface.ROTATION_90: degrees = 90; break;
									case Surface.ROTATION_180: degrees = 180; break;
									case Surface.ROTATION_270: degrees = 270; break;
									}

									// Example: a front camera with sensor orientation 270 at
									// rotation 0 gives a hint of 270 and a display value of
									// (360-270)%360 = 90, which mirrors the front lens. A back
									// camera with orientation 90 at rotation 90 gives
									// (90-90+360)%360 = 0 for both.
									if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
										displayOrientation = (cameraInfo.orientation + degrees) % 360;
										orientationHint = displayOrientation;
										displayOrientation = (360 - displayOrientation) % 360;
									} else {
										displayOrientation = (cameraInfo.orientation - degrees + 360) % 360;
										orientationHint = displayOrientation;
									}
									
									camera.setDisplayOrientation(displayOrientation);
								} catch (RuntimeException e) {}
							}

							// The texture is created once per session and bound to the native
							// texture id. stopCamera releases it.
							if (surfaceTexture == null) {
								surfaceTexture = new SurfaceTexture(textureId);
								surfaceTexture.setOnFrameAvailableListener(this);
							}
						} catch (Exception e) {
							Logger.error("Galvera Live FaceCam failed to create surface: " + e.getLocalizedMessage());
							camera.release();
							camera = null;
						}
					}
					
					// sessionRunning becomes true only after startPreview returns without an
					// exception.
					if (camera != null && surfaceTexture != null) {
						try {
							camera.setPreviewTexture(surfaceTexture);
							camera.startPreview();
							sessionRunning = true;
						} catch (IOException e) {
							e.printStackTrace();
							camera.release();
							camera = null;
						}
					}
				} 
			} else {
				// Audio-only mode opens no camera and counts as running at once, so recording can
				// begin.
				sessionRunning = true;
			}
			
			// The native side is told first, and then the started event is posted to the UI
			// thread.
			if (sessionRunning) {
				GalveraNativeBridge.callStaticVoidMethod(false, true, "faceCamStartSession");
				
				ActivityHolder.getCurrentActivity().runOnUiThread(new FaceCamSessionStartedNotifier(this));
			}
		}
	}
	
	/**
	 * true posts startCamera to the UI thread; false runs it on the caller's thread, as resume()
	 * does.
	 */
	private void startCameraMaybeOnUi(boolean onUiThread) {
		if (onUiThread) {
			ActivityHolder.getCurrentActivity().runOnUiThread(new StartCameraTask(this));
		} else {
			startCamera();
		}
	}

	/**
	 * clearForeground tells endSession apart from pause. dispatchOnThread chooses between posting
	 * the stop tasks to the UI thread and stopping inline. Recording is stopped or queued before
	 * the camera stop, so the recorder is torn down ahead of the camera it uses.
	 */
	private void stopSession(boolean clearForeground, boolean dispatchOnThread) {
		if (sessionRunning) {
			// Cleared first, so a repeated call finds nothing to stop.
			sessionRunning = false;
			
			// Only endSession clears these. This prevents resume() from restarting a session the
			// caller ended.
			if (clearForeground) {
				resumeNeeded = false;
				foregroundActivity = null;
			}
			
			stopRecording(dispatchOnThread);

			if (dispatchOnThread) {
				ActivityHolder.getCurrentActivity().runOnUiThread(new StopCameraTask(this));
			} else {
				stopCamera();
			}
		}
	}
	
	public final void onStartRequested() {
		startCameraMaybeOnUi(true);
	}
	
	/**
	 * Releases the texture as well as the camera, so the next startCamera creates a new texture
	 * bound to the current id. It always notifies the native side and posts the stopped event,
	 * even when no camera was open.
	 */
	final void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			try {
				camera.setPreviewTexture(null);
			} catch (IOException e) { }

			if (camera != null) {
				camera.release();
				camera = null;
			}
		}

		if (surfaceTexture != null) {
			surfaceTexture.release();
		}
		surfaceTexture = null;
		
		GalveraNativeBridge.callStaticVoidMethod(false, true, "faceCamStopSession");
		
		ActivityHolder.getCurrentActivity().runOnUiThread(new FaceCamSessionStoppedNotifier(this));
	}

	/**
	 * The codes match originFromInt: TOP_LEFT 0, TOP_RIGHT 1, BOTTOM_LEFT 2, BOTTOM_RIGHT 3.
	 */
	public final void setOrigin(GalveraFaceCamPreviewOrigin origin) {
		int originId = 0;
		switch (origin) {
		case TOP_RIGHT:
			originId = 1;
			break;

		case BOTTOM_LEFT:
			originId = 2;
			break;

		case BOTTOM_RIGHT:
			originId = 3;
			break;
		}

		GalveraNativeBridge.setInt("faceCamPreviewOrigin", originId);

		// While recording, the new corner also goes into the recorded session's metadata;
		// otherwise startRecording writes it when it sees a new session.
		if (recording) {
			if (session != null) {
				writeOriginToSession(getOrigin(), session);
			}
		}
	}

	/**
	 * recording is cleared before teardown, so repeated calls do nothing.
	 */
	public final void stopRecording(boolean dispatchOnThread) {
		if (recording) {
			recording = false;
			if (dispatchOnThread) {
				ActivityHolder.getCurrentActivity().runOnUiThread(new StopRecorderTask(this));
			} else {
				stopRecorder();
			}
		}
	}

	/**
	 * A failed stop deletes the output file. Reset and release are each attempted separately, so a
	 * failure in one does not skip the next.
	 */
	final void stopRecorder() {
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				// Recording stop failed
				File outputFile = new File(outputPath);
				if (outputFile.exists()) {
					outputFile.delete();
				}

				Logger.error("Live FaceCam stop failed : " + e.getLocalizedMessage());
			}

			try {
				recorder.reset();
			} catch (Exception e) {
				Logger.error("Live FaceCam reset failed : " + e.getLocalizedMessage());
			}

			try {
				recorder.release();
			} catch (Exception e) {
				Logger.error("Release failed : " + e.getLocalizedMessage());
			}

			recorder = null;
			outputPath = null;
		}
	}

	/**
	 * updateTexImage must run on the thread whose GL context owns the texture; any error here is
	 * ignored.
	 */
	public final void updateTexture() {
		if (surfaceTexture != null && sessionRunning) {
			try {
				surfaceTexture.updateTexImage();
			} catch (Exception e) {
			}
		}
	}

	public final void setMicEnabled(boolean enabled) {
		micEnabled = enabled;
	}

	/**
	 * Publishes the texture transform, the preview aspect ratio and a portrait flag to the native
	 * bridge, and only while a session runs.
	 */
	public final void updatePreviewMatrix() {
		if (sessionRunning) {
			if (surfaceTexture != null) {
				surfaceTexture.getTransformMatrix(transformMatrix);

				if (activity != null) {
					int orientation = activity.getResources().getConfiguration().orientation;
					// mirror the preview along the axis matching the screen orientation
					if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
						// Landscape negates the x scale and flips the x offset: an offset of
						// exactly 1 becomes 0, and any other value becomes 1.
						transformMatrix[0] *= -1;
						transformMatrix[12] = transformMatrix[12] == 1 ? 0 : 1;
					} else {
						// Portrait negates element 1 and flips element 13 between 0 and 1 in the
						// same way.
						transformMatrix[1] *= -1;
						transformMatrix[13] = transformMatrix[13] == 1 ? 0 : 1;
					}
				}
				
				GalveraNativeBridge.setFloatArray("faceCamCameraPreviewTransformMatrix", transformMatrix);
			}

			if (camera != null) {
				try {
					Parameters params = camera.getParameters();
					previewSize = params.getPreviewSize();

					boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

					// Example: a 1280x720 preview reports 1280/720, about 1.78, in either
					// orientation; the orientation goes separately in the portrait flag.
					GalveraNativeBridge.setFloat("faceCamCameraPreviewAspectRatio", aspectRatio(previewSize.width, previewSize.height, true));
					GalveraNativeBridge.setBoolean("faceCamCameraPreviewIsPortrait", !isLandscape);
				} catch (Exception e) {
					Logger.error("Failed to update Live FaceCam preview matrix and dimensions: " + e.getLocalizedMessage());
				}
			}
		}
	}

	/**
	 * Stops through the UI thread and clears resumeNeeded and foregroundActivity, so a later
	 * resume() does not restart.
	 */
	public final void endSession() {
		stopSession(true, true);
	}

	/**
	 * Restarts the camera synchronously, and only if pause() stopped it while the same activity
	 * is still in front. The flag is cleared even if the restart fails.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final void resume() {
		if (resumeNeeded && foregroundActivity == ActivityHolder.getCurrentActivity()) {
			startCameraMaybeOnUi(false);
			resumeNeeded = false;
		}
	}

	/**
	 * A second call before resume() finds the flag already set and does nothing. The stop keeps
	 * foregroundActivity and runs on this thread.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public final void pause() {
		// remember whether a session was running so resume() can restart it
		if (!resumeNeeded && (resumeNeeded = sessionRunning)) {
			stopSession(false, false);
		}
	}

	/**
	 * Needs a running camera session and a current session, and a changed session gets the corner
	 * written once. Video mode unlocks the camera and hands it to the recorder. The MediaRecorder
	 * calls follow the order that class requires: sources, output format, encoders, size, output
	 * file, then prepare. Any failure releases the recorder and logs the error, and recording
	 * stays false.
	 */
	public final void startRecording() {
		if (sessionRunning && !recording) {
			String error = "";
			Session sessionTemp = SessionManager.getCurrentSession();
			if (sessionTemp != null) {
				if (sessionTemp != session) {
					session = sessionTemp;
					writeOriginToSession(getOrigin(), sessionTemp);
				}

				try {
					boolean useMic = isAudioOnlyMode();
					// unlock lets MediaRecorder take control of the camera.
					if (!useMic) {
						camera.unlock();
					}
					
					recorder = new MediaRecorder();
					
					if (useMic) {
						recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
					} else {
						recorder.setCamera(camera);
						recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
						recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
					}

					recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
					recorder.setAudioEncoder(MediaRecorder.AudioEncoder.HE_AAC);
					recorder.setAudioSamplingRate(44100);
					if (!useMic) {
						recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
						recorder.setOrientationHint(orientationHint);
						recorder.setVideoSize(videoSize.width, videoSize.height);
					}
					// MediaRecorder treats a zero or negative value as no duration limit.
					recorder.setMaxDuration(-1);
					if (useMic) {
						// The output path comes from the session and depends on the stream type.
						outputPath = sessionTemp.getStreamFilePath(StreamType.MICROPHONE);
					} else {
						outputPath = sessionTemp.getStreamFilePath(StreamType.CAMERA);
					}
					recorder.setOutputFile(outputPath);
					recorder.prepare();

					try {
						recorder.start();
						recording = true;
						return;
					} catch (Exception e) {
						if (recorder != null) {
							recorder.release();
							recorder = null;
						}
						error = "Failed to start Live FaceCam recorder. " + e.getLocalizedMessage();
					}
				} catch (Exception e) {
					if (recorder != null) {
						recorder.release();
						recorder = null;
					}
					error = "Unable to initialize Live FaceCam recorder. " + e.getLocalizedMessage();
				}
			} else {
				error = "No session";
			}

			Logger.error(error);
		}
	}

	public final float getAudioLevel() {
		return getAudioLevelDb();
	}

	public final float getAudioLevelDb() {
		float audioLevelDb = -100.0f;

		if (micEnabled && recorder != null && recording) {
			// Reported only while recording with the mic flag set; otherwise the -100 dB floor is
			// returned. Example: amplitude 32767 gives 0 dB, and 3277 gives about -20 dB.
			double maxAmplitude = recorder.getMaxAmplitude();
			// Silence, amplitude 0, gives the -100 floor rather than negative infinity.
			audioLevelDb = Math.max(audioLevelDb, (float)(20 * Math.log10(maxAmplitude / 32767.0f)));
		}

		return audioLevelDb;
	}
	@Override
	public final void onFrameAvailable(SurfaceTexture texture) {
		if (surfaceTexture != null) {
			GalveraNativeBridge.callStaticVoidMethod(false, true, "faceCamTextureReady");
		}
	}

	public final boolean isCameraRunning() {
		return sessionRunning;
	}

	public final boolean isMicEnabled() {
		return micEnabled;
	}

	public final boolean isNativeSupported() {
		return nativeSupported;
	}
	
	public final boolean isAudioOnly() {
		return audioOnly;
	}
	
	/**
	 * Takes effect only at the next startCamera or startRecording, and only while isSupported is
	 * true.
	 */
	public final void setAudioOnly(boolean audioOnly) {
		this.audioOnly = audioOnly;
	}

}
