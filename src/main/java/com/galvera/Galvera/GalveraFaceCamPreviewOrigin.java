/*
 * FaceCamManager.setOrigin takes one of these; the tests expect TOP_LEFT as the saved default.
 */
package com.galvera.Galvera;

/**
 * The screen corner that the face cam preview is placed from.
 */
public enum GalveraFaceCamPreviewOrigin {
	TOP_LEFT,
	TOP_RIGHT,
	BOTTOM_LEFT,
	BOTTOM_RIGHT
}
