/*
 * Decides in the background whether the face camera can be used natively. It polls the
 * device-check status once a second for up to ten seconds. If the checks finish and the camera
 * features are enabled, it polls native recording readiness the same way and stores the native
 * support answer in the manager. It then posts a notifier to the UI thread that reports the
 * manager's flag, whatever the outcome.
 */
package com.galvera.Galvera.facecam;

import android.os.SystemClock;

import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.device.CheckStatus;
import com.galvera.Galvera.device.DeviceChecks;

final class FaceCamInitTask implements Runnable {
    final FaceCamManager manager;

    FaceCamInitTask(FaceCamManager faceCamManager) {
        manager = faceCamManager;
    }

    @Override
    public final void run() {
        boolean deviceChecked = DeviceChecks.status == CheckStatus.INITIALIZED;
        float startTime = SystemClock.uptimeMillis();

        // wait up to 10 seconds for the device checks to finish
        try {
            while (!deviceChecked && SystemClock.uptimeMillis() - startTime < 10000.0f) {
                Thread.sleep(1000);
                deviceChecked = DeviceChecks.status == CheckStatus.INITIALIZED;
            }
        } catch (Exception e) { }

        if (deviceChecked) {
            // The readiness wait gets its own ten-second window, counted from here rather than
            // from the start of the first wait.
            startTime = SystemClock.uptimeMillis();
            boolean recordingChecked = GalveraNativeBridge.isReadyForRecording();
            if (FaceCamManager.isCameraSupported()) {
                try {
                    while (!recordingChecked && SystemClock.uptimeMillis() - startTime < 10000.0f) {
                        Thread.sleep(1000);
                        recordingChecked = GalveraNativeBridge.isReadyForRecording();
                    }
                } catch (Exception e) { }

                // This is asked even if the readiness wait timed out. When the checks never
                // finished or the camera is unsupported, nativeSupported keeps its earlier value,
                // false from the constructor.
                manager.nativeSupported = GalveraNativeBridge.callStaticBooleanMethod(false, "isFaceCamNativeSupported");
            }
        }

        ActivityHolder.getCurrentActivity().runOnUiThread(new FaceCamPermissionNotifier(this));
    }
}
