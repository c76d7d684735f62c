/*
 * Immutable RGBA colour for the face cam border; the constructor stores the channels without
 * checking them, so values outside 0 to 1 are kept as given.
 */
package com.galvera.Galvera;

/**
 * An RGBA colour, each channel from 0 to 1.
 */
public final class GalveraFaceCamColor {
	public final float r;
	public final float g;
	public final float b;
	public final float a;

	public GalveraFaceCamColor(float r, float g, float b, float a) {
		this.r=r;
		this.g=g;
		this.b=b;
		this.a=a;
	}
}
