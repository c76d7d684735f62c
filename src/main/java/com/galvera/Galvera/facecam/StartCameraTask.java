/*
 * Holds only the manager; the camera work and its threading rules live in
 * FaceCamManager.startCamera.
 */
package com.galvera.Galvera.facecam;

/**
 * Calls the manager's startCamera. Posted through runOnUiThread, so it runs on the UI thread.
 */
final class StartCameraTask implements Runnable {
    final FaceCamManager manager;

    StartCameraTask(FaceCamManager faceCamManager) {
        manager = faceCamManager;
    }

    @Override
    public final void run() {
        manager.startCamera();
    }
}
