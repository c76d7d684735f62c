/*
 * Holds only the manager; stopping the recorder and its threading rules live in
 * FaceCamManager.stopRecorder.
 */
package com.galvera.Galvera.facecam;

/**
 * Calls the manager's stopRecorder. Posted through runOnUiThread, so it runs on the UI thread.
 */
final class StopRecorderTask implements Runnable {
    final FaceCamManager manager;

    StopRecorderTask(FaceCamManager faceCamManager) {
        manager = faceCamManager;
    }

    @Override
    public final void run() {
        manager.stopRecorder();
    }
}
