/*
 * Runs on the UI thread after FaceCamInitTask finishes. It sends the permission event with 1 if
 * native face cam support was found and 0 if not, reading the flag through the task's manager.
 */
package com.galvera.Galvera.facecam;

import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.BridgeEvent;

final class FaceCamPermissionNotifier implements Runnable {
    final FaceCamInitTask task;

    FaceCamPermissionNotifier(FaceCamInitTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ActivityHolder.sendEvent(BridgeEvent.FACECAM_RECORDING_PERMISSION, new Integer(task.manager.nativeSupported ? 1 : 0));
    }
}
