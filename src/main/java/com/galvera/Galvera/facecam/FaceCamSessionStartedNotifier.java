/*
 * startCamera posts this to the UI thread after a camera session starts; it sends the
 * session-started event with an empty argument array.
 */
package com.galvera.Galvera.facecam;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.BridgeEvent;

final class FaceCamSessionStartedNotifier implements Runnable {
    final FaceCamManager manager;

    FaceCamSessionStartedNotifier(FaceCamManager faceCamManager) {
        manager = faceCamManager;
    }

    @Override
    public final void run() {
        ActivityHolder.sendEvent(BridgeEvent.FACECAM_SESSION_STARTED, new Object[0]);
    }
}
