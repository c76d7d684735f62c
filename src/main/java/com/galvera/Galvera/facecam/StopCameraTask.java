/*
 * Holds only the manager; releasing the camera and its threading rules live in
 * FaceCamManager.stopCamera.
 */
package com.galvera.Galvera.facecam;

/**
 * Calls the manager's stopCamera. Posted through runOnUiThread, so it runs on the UI thread.
 */
final class StopCameraTask implements Runnable {
    final FaceCamManager manager;

    StopCameraTask(FaceCamManager faceCamManager) {
        manager = faceCamManager;
    }

    @Override
    public final void run() {
        manager.stopCamera();
    }
}
