/*
 * Reports a merge's outcome: the merged file's path on success, or the exception along with the
 * clip type.
 */
package com.galvera.Galvera.editing;

/**
 * Told on the main thread how a merge ended.
 */
public interface ResultListener
{
	void onResult(ClipType type, String filename);

	void onError(ClipType type, Exception error);
}
