/*
 * The lower-cased name is the stream's file name in the session folder, for example camera.mp4.
 */
package com.galvera.Galvera.support.session;

public enum StreamType {
	MICROPHONE,
	CAMERA
}
