// Stand-in for the video SDK's native recorder: it keeps values and answers as a capable device.
package com.galvera.Galvera.communication;

import java.util.HashMap;
import java.util.Map;

public class GalveraNativeBridge {
    // The texture that the native side would make for the camera preview.
    private static final int FACE_CAM_TEXTURE_ID = 1;

    private static final Map<String, Object> values = new HashMap<String, Object>();

    private GalveraNativeBridge() {
    }

    public static synchronized void setInt(String key, int value) {
        values.put(key, value);
    }

    public static synchronized int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public static synchronized void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public static synchronized boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static synchronized void setFloat(String key, float value) {
        values.put(key, value);
    }

    public static synchronized void setFloatArray(String key, float[] value) {
        values.put(key, value.clone());
    }

    /**
     * Fills the given array from the stored one; without a stored array it is left as given.
     */
    public static synchronized void getFloatArray(String key, float[] out) {
        Object value = values.get(key);
        if (value instanceof float[]) {
            float[] stored = (float[]) value;
            System.arraycopy(stored, 0, out, 0, Math.min(stored.length, out.length));
        }
    }

    public static synchronized String getString(String key, String defaultValue) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean isReadyForRecording() {
        return true;
    }

    public static boolean callStaticBooleanMethod(boolean attach, String name) {
        return "isRecordingSupported".equals(name) || "isFaceCamNativeSupported".equals(name);
    }

    public static int callStaticIntMethod(boolean attach, String name) {
        return "faceCamGetTextureId".equals(name) ? FACE_CAM_TEXTURE_ID : 0;
    }

    // The native side's reply to these calls is only on the screen, which is not here.
    public static void callStaticVoidMethod(boolean attach, boolean mainThread, String name) {
    }
}
