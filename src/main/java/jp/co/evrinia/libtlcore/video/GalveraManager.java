/*
 * Bridges native game code to the Galvera video-recording SDK. Static methods called from native
 * code drive the SDK. The single instance is registered with the SDK in setup, receives its
 * callbacks, and relays them back through the native methods. Two static flags link the two sides:
 * readiness comes only from the SDK callback, and the recording flag is set by startRecording and
 * cleared by the stop callback. Calls must come in this order: setup, wait for readiness,
 * startRecording, takeThumbnail while recording, then stopRecording.
 */
package jp.co.evrinia.libtlcore.video;

import android.util.Log;

import com.galvera.Galvera.Galvera;
import com.galvera.Galvera.IGalveraListener;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GalveraManager implements IGalveraListener {

    /**
     * Created eagerly; it is the listener passed to initGalvera, so SDK callbacks arrive on this
     * object.
     */
    private static GalveraManager instance = new GalveraManager();

    /**
     * Set only by onGalveraReadyForRecording. It stays false until the SDK reports readiness.
     */
    private static boolean readyForRecording = false;
    /**
     * Set true before the SDK starts and cleared only when onGalveraRecordingStopped arrives, so
     * it spans the whole start-to-stop window.
     */
    private static boolean recording = false;

    /**
     * True only when the device supports recording, the SDK has reported ready, and no recording
     * is in progress.
     */
    public static boolean canRecording() {
        return isSupported() && isReadyForRecording() && !isRecording();
    }

    public static GalveraManager getInstance() {
        return instance;
    }

    public static boolean isPaused() {
        return Galvera.isPaused();
    }

    public static boolean isReadyForRecording() {
        return readyForRecording;
    }

    public static boolean isRecording() {
        return recording;
    }

    // 端末がサポートしているかどうか？
    public static boolean isSupported() {
        // The SDK must report both general support and recording support.
        return Galvera.isSupported() && Galvera.isRecordingSupported();
    }

    /**
     * Implemented on the native side. For the start and stop results, 1 means success and 0 means
     * failure.
     */
    static native void nativeCallbackReadyThumbnailPortraitMode(int portraitMode);
    static native void nativeCallbackReadyThumbnailTextureId(int textureId);
    static native void nativeCallbackStartThumbnailUpdate();
    static native void nativeCallbackStopThumbnailUpdate();
    static native void nativeCallbackRecordingDidStart(int success);
    static native void nativeCallbackRecordingDidStop(int success);
    static native void nativeCallbackUploadDidComplete(int uploadId);

    public static void pauseRecording() {
        // Pausing checks the local flag, while resuming checks the SDK's own paused state.
        if (isRecording()) {
            Galvera.pauseRecording();
        }
    }

    public static void resumeRecording() {
        if (isPaused()) {
            Galvera.resumeRecording();
        }
    }

    // 録画できる時間を設定する。
    public static void setMaxRecordingMinutes(int minutes) {
        Galvera.setMaxRecordingMinutesLength(minutes);
    }

    // JSON形式メタデータ設定
    public static void setMetadata(String metadata) {
        Log.i("TLCORE_GALVERA", String.format("setMetadata. metadata = %s", metadata));
        try {
            Galvera.mergeSessionDeveloperData(new JSONObject(metadata));
        } catch (JSONException e) {
            Log.e("TLCORE_GALVERA", String.format("jsonObject parse error. message = %s", e.getMessage()));
        }
    }

    public static void setThumbnailSize(int width, int height) {
        Log.i("TLCORE_GALVERA", String.format("setThumbnailSize. width = %d, height = %d", width, height));
        Galvera.setThumbnailTargetTextureWidth(width);
        Galvera.setThumbnailTargetTextureHeight(height);
    }

    public static void setup(String clientId, String clientSecret, String redirectUrl) {
        Galvera.configureGalvera(clientId, clientSecret, redirectUrl);
        Galvera.initGalvera(instance, Cocos2dxHelper.getActivity());
    }

    public static void showPlatform() {
        // Opening the platform, a page at a path, or the last video is skipped while the recording
        // flag is set.
        if (!isRecording()) {
            Galvera.showGalvera();
        }
    }

    public static void showPlatformWithPath(String path) {
        if (!isRecording()) {
            Galvera.showGalvera(path);
        }
    }

    public static void showRecordedVideo() {
        if (!isRecording()) {
            Galvera.playLastRecording();
        }
    }

    /**
     * Only failure is reported here. Success is reported later with 1 from
     * onGalveraRecordingStarted.
     */
    public static void startRecording() {
        if (!canRecording()) {
            // 開始失敗をネイティブ側に通知する
            nativeCallbackRecordingDidStart(0);
            return;
        }

        // Set before the SDK call, so a second startRecording made before the start callback fails
        // canRecording and reports 0.
        recording = true;

        Galvera.startRecording();
    }

    /**
     * A stop when not ready or not recording still notifies the native side with 0. A real stop
     * reports 1 from onGalveraRecordingStopped.
     */
    public static void stopRecording() {
        // A stop before readiness, or without an accepted start, lands here. A stop made while
        // waiting for the start callback goes ahead, because recording is already true.
        if (!isReadyForRecording() || !isRecording()) {
            // 終了失敗の場合は強制的に終了フラグを立てる
            nativeCallbackRecordingDidStop(0);
            return;
        }

        // サムネイルの更新を止める
        nativeCallbackStopThumbnailUpdate();

        // The recording flag stays true until onGalveraRecordingStopped, so takeThumbnail and the
        // show methods stay blocked or active as before until then.
        Galvera.stopRecording();
    }

    /**
     * The target texture must be set before takeThumbnail. The result comes back through
     * onGalveraThumbnailReadyAtTextureId.
     */
    public static void takeThumbnail(int textureId) {
        // Thumbnails are taken only while the flag is set, which includes the window before the
        // start callback.
        if (!isRecording()) {
            return;
        }

        Galvera.setThumbnailTargetTextureId(textureId);
        Galvera.takeThumbnail();
    }

    /**
     * Private, so the eager instance is the only one.
     */
    private GalveraManager() {
    }

    @Override
    public void onGalveraReadyForRecording(int readyForRecording) {
        Log.i("TLCORE_GALVERA", String.format("onGalveraReadyForRecording. enabled = %d", readyForRecording));
        // Any non-zero value means ready. A 0 clears readiness and so blocks new starts.
        GalveraManager.readyForRecording = readyForRecording != 0;
    }

    @Override
    public void onGalveraRecordingStarted() {
        Log.i("TLCORE_GALVERA", "onGalveraRecordingStarted");
        // Thumbnail updates start on the native side before it is told that the start succeeded.
        nativeCallbackStartThumbnailUpdate();
        nativeCallbackRecordingDidStart(1);
    }

    @Override
    public void onGalveraThumbnailReadyAtTextureId(int textureId, int portraitMode) {
        Log.i("TLCORE_GALVERA", String.format("onGalveraThumbnailReadyAtTextureId textureId : %d, portraitMode %d", textureId, portraitMode));
        // The texture id is sent before the portrait mode, both from the same SDK callback.
        nativeCallbackReadyThumbnailTextureId(textureId);
        nativeCallbackReadyThumbnailPortraitMode(portraitMode);
    }

    @Override
    public void onGalveraRecordingStopped() {
        Log.i("TLCORE_GALVERA", "onGalveraRecordingStopped");
        // Cleared before notifying native code, so a canRecording check made from that callback
        // already sees recording as stopped.
        recording = false;
        nativeCallbackRecordingDidStop(1);
    }

    @Override
    public void onGalveraHidden() {
        Log.i("TLCORE_GALVERA", "onGalveraHidden");
    }

    @Override
    public void onGalveraShown() {
        Log.i("TLCORE_GALVERA", "onGalveraShown");
    }

    // アカウントが変わった時のコールバック
    @Override
    public void onGalveraAccountDidChange() {
        Log.i("TLCORE_GALVERA", "onGalveraAccountDidChange");
    }

    // FaceCamの撮影許可・録画許可を聞いてくる的なコールバック
    @Override
    public void onGalveraFaceCamRecordingPermission(int granted) {
    }

    // FaceCam起動した的なコールバック
    @Override
    public void onGalveraFaceCamSessionStarted() {
    }

    // FaceCam撮影終えた的なコールバック
    @Override
    public void onGalveraFaceCamSessionStopped() {
    }

    @Override
    // 動画のアップロード時の情報
    public void onGalveraUploadDidStart(int videoId) {
    }

    @Override
    // 動画アップロードの進捗状況
    public void onGalveraUploadDidProgress(int videoId, double progress) {
    }

    @Override
    public void onGalveraUploadDidComplete(int videoId) {
        // The SDK's video id is passed through as the native upload id.
        nativeCallbackUploadDidComplete(videoId);
    }
}
