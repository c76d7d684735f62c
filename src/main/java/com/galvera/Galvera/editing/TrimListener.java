/*
 * Reports a trim's outcome: the trimmed clip's path, or a failure with no cause given.
 */
package com.galvera.Galvera.editing;

/**
 * Told on the main thread how a trim ended.
 */
public interface TrimListener
{
	void onTrimmed(ClipType type, String filename);

	void onTrimFailed();
}
