/*
 * Whether Galvera.initGalvera has finished its setup; DeviceChecks.status holds the value.
 */
package com.galvera.Galvera.device;

public enum CheckStatus {
	NOT_INITIALIZED,
	INITIALIZED
}
