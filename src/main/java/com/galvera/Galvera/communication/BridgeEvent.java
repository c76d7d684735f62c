/*
 * Each constant maps to one face cam listener method; only the permission event carries an
 * argument.
 */
package com.galvera.Galvera.communication;

/**
 * Events that ActivityHolder.sendEvent hands to the listener.
 */
public enum BridgeEvent {
	FACECAM_RECORDING_PERMISSION,
	FACECAM_SESSION_STARTED,
	FACECAM_SESSION_STOPPED
}
