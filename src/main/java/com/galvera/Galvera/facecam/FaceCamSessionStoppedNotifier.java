/*
 * stopCamera posts this to the UI thread after releasing the camera and texture; it sends the
 * session-stopped event with an empty argument array.
 */
package com.galvera.Galvera.facecam;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.BridgeEvent;

final class FaceCamSessionStoppedNotifier implements Runnable {
    final FaceCamManager manager;

    FaceCamSessionStoppedNotifier(FaceCamManager faceCamManager) {
        manager = faceCamManager;
    }

    @Override
    public final void run() {
        ActivityHolder.sendEvent(BridgeEvent.FACECAM_SESSION_STOPPED, new Object[0]);
    }
}
