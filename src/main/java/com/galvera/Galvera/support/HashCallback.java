/*
 * Gets back the path that was hashed along with the result, so one callback can tell files apart.
 */
package com.galvera.Galvera.support;

/**
 * Gets the hex MD5 of a file, or null when it cannot be read.
 */
public interface HashCallback {
	void onHashComputed(String path, String hash);
}
