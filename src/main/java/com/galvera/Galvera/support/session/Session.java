/*
 * Metadata and file layout for one recording. The id is the creation time in milliseconds and
 * names the session folder, and stream files are named after their StreamType. getMetadata hands
 * out the live object, not a copy.
 */
package com.galvera.Galvera.support.session;

import com.galvera.Galvera.support.FileUtils;

import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One recording: its metadata, and a folder under the sessions folder for its stream files.
 */
public final class Session {
	/**
	 * Sessions created in the same millisecond get the same id and so share a folder.
	 */
	private final String id=String.valueOf(System.currentTimeMillis());
	private final JSONObject metadata=new JSONObject();

	/**
	 * Keys that are already there are overwritten.
	 */
	public final synchronized void updateMetadata(JSONObject json) throws JSONException {
		Iterator keys=json.keys();
		while (keys.hasNext()) {
			String key=(String)keys.next();
			// opt returns the stored value itself, so nested objects and arrays are shared by
			// reference, not deep-copied.
			metadata.put(key, json.opt(key));
		}
	}

	public final JSONObject getMetadata() {
		return metadata;
	}

	public final String getStreamFilePath(StreamType type) {
		String dir=FileUtils.getSessionsDir() + "/" + id;
		// Runs on every lookup, so the folder exists before a recorder writes into it.
		FileUtils.makeDirs(dir);
		// For example, id 1700 and CAMERA give sessionsDir/1700/camera.mp4; Locale.ROOT keeps the
		// lower-casing the same on every device.
		return dir + "/" + type.name().toLowerCase(Locale.ROOT) + ".mp4";
	}
}
