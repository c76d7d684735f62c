/*
 * Callbacks from the SDK into the app. Flags come as the int 1 or 0 rather than a boolean, for
 * example readyForRecording and portraitMode. Galvera makes the recording and display calls
 * directly, while the face cam calls go through ActivityHolder.sendEvent.
 */
package com.galvera.Galvera;

/**
 * Callbacks from the recording SDK to the app.
 */
public interface IGalveraListener {
	void onGalveraReadyForRecording(int readyForRecording);

	void onGalveraRecordingStarted();

	void onGalveraThumbnailReadyAtTextureId(int textureId, int portraitMode);

	void onGalveraRecordingStopped();

	void onGalveraHidden();

	void onGalveraShown();

	void onGalveraAccountDidChange();

	void onGalveraFaceCamRecordingPermission(int granted);

	void onGalveraFaceCamSessionStarted();

	void onGalveraFaceCamSessionStopped();

	void onGalveraUploadDidStart(int videoId);

	void onGalveraUploadDidProgress(int videoId, double progress);

	void onGalveraUploadDidComplete(int videoId);
}
