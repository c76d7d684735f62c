/*
 * Carries the path and callback over to the main thread, where run builds a fresh Md5Task and
 * executes it.
 */
package com.galvera.Galvera.support;

/**
 * Posted to the main thread by FileUtils.computeMd5Async, so that the Md5Task starts there.
 */
final class CallbackPoster implements Runnable {
	private final String path;
	private final HashCallback callback;

	CallbackPoster(String filename, HashCallback hashCallback) {
		path=filename;
		callback=hashCallback;
	}

	@Override
	public final void run() {
		new Md5Task(path, callback).execute();
	}
}
