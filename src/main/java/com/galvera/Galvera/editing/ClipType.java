/*
 * The lower-cased constant name is the ClipStore folder, and the filename is what a merge writes
 * in the base folder; for example, CAMERA merges to basePath/camera.mp4.
 */
package com.galvera.Galvera.editing;

/**
 * Kinds of clips, matching the face cam streams, each with a trimmed form.
 */
public enum ClipType
{
	CAMERA("camera.mp4"),
	CAMERA_TRIMMED("camera_trimmed.mp4"),
	MICROPHONE("microphone.mp4"),
	MICROPHONE_TRIMMED("microphone_trimmed.mp4");

	private final String filename;

	ClipType(String filename)
	{
		this.filename = filename;
	}

	// name of the file that a merge of this type writes
	public String getFilename()
	{
		return filename;
	}
}
