/*
 * Each enabled flag is read from the bridge on every call, so a setBoolean takes effect at once;
 * the audio-only test relies on this with faceCamVideoEnabled.
 */
package com.galvera.Galvera.utils;

import android.hardware.Camera;
import android.os.Build;

import com.galvera.Galvera.communication.GalveraNativeBridge;

/**
 * The "enabled" flags are settings held in the native bridge, on by default. The "supported"
 * flags come from the device.
 */
public final class FeatureSupport {
	public static boolean isFaceCamEnabled() {
		return GalveraNativeBridge.getBoolean("faceCamEnabled", true);
	}

	public static boolean isFaceCamVideoEnabled() {
		return GalveraNativeBridge.getBoolean("faceCamVideoEnabled", true);
	}

	public static boolean isFaceCamOptionEnabled() {
		return GalveraNativeBridge.getBoolean("faceCamOptionEnabled", true);
	}

	/**
	 * The face cam needs a front camera.
	 */
	public static boolean isFaceCamSupported() {
		Camera.CameraInfo info=new Camera.CameraInfo();
		// Same front camera scan as CameraUtils.openCamera, but nothing is opened, so a camera
		// that is already in use still counts.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The face cam recorder uses the HE-AAC encoder, which came with Jelly Bean.
	 */
	public static boolean isFaceCamVideoSupported() {
		// JELLY_BEAN is API 16; below it, face cam video is reported as unsupported.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
