/*
 * Front camera helpers for the face cam, built on the legacy android.hardware.Camera API.
 */
package com.galvera.Galvera.facecam;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;

import java.util.List;

final class CameraUtils {

	/**
	 * Opens the first front camera and leaves its facts in info. Gives null when there is no front
	 * camera or it fails to open.
	 */
	static Camera openCamera(CameraInfo info) {
		// The loop stops at the first front camera even when it fails to open; later front cameras
		// are never tried.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			// info is overwritten for every camera checked, so on a null result it holds the facts
			// of the last camera looked at.
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				try {
					return Camera.open(i);
				} catch (RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * Picks from the preview sizes (preview true) or the video sizes (false, or the preview sizes
	 * when the camera lists no video sizes). Rule: the size whose pixel count is nearest to
	 * 640x480; the first one listed wins a tie.
	 */
	static Size selectSize(Camera camera, boolean preview) {
		Camera.Parameters params = camera.getParameters();
		List<Size> sizes = preview ? null : params.getSupportedVideoSizes();
		// An empty preview list makes the result null.
		if (sizes == null || sizes.isEmpty()) {
			sizes = params.getSupportedPreviewSizes();
		}
		Size best = null;
		for (Size size : sizes) {
			// For example, 320x240 (76800 pixels, off by 230400) loses to 800x600 (480000 pixels,
			// off by 172800); the strict less-than keeps the earlier size on a tie.
			if (best == null || Math.abs(size.width * size.height - 640 * 480) < Math.abs(best.width * best.height - 640 * 480)) {
				best = size;
			}
		}
		return best;
	}
}
