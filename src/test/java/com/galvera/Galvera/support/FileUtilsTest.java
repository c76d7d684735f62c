/*
 * Runs FileUtils against Robolectric's file system. The images and external cache directories get
 * a .nomedia marker, and text round-trips with or without line endings. Renaming refuses an
 * existing target, and computeMd5Async hands each path with its hex digest, or null for a missing
 * file, to the callback.
 */
package com.galvera.Galvera.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
	@Test
	public void writesReadsRenamesAndDeletes() throws Exception {
		String dir = FileUtils.getImagesDir();
		assertTrue(FileUtils.fileExists(dir + "/.nomedia"));
		assertTrue(FileUtils.fileExists(FileUtils.getExternalCacheRoot() + "/.nomedia"));
		String a = dir + "/a.txt";
		String b = dir + "/b.txt";
		assertTrue(FileUtils.writeFile(a, "x\ny"));
		// With true, readFile ends every line with a newline, so "x\ny" returns "x\ny\n". With
		// false, lines are joined with none, giving "xy" below.
		assertEquals("x\ny\n", FileUtils.readFile(a, true));
		FileUtils.writeFile(b, "");
		try {
			FileUtils.renameFile(a, b);
			fail();
		} catch (IOException expected) {
		}
		FileUtils.deletePath(b);
		assertTrue(FileUtils.renameFile(a, b));
		assertEquals("xy", FileUtils.readFile(b, false));
		FileUtils.deletePath(b);
		assertNull(FileUtils.readFile(b, false));
	}

	@Test
	public void md5ReachesCallback() {
		// AsyncTask work runs inline, so only the main looper needs idling before both callbacks
		// have arrived.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		String file = FileUtils.getImagesDir() + "/m.txt";
		FileUtils.writeFile(file, "abc");
		HashMap<String, String> hashes = new HashMap<>();
		FileUtils.computeMd5Async(file, hashes::put);
		FileUtils.computeMd5Async(file + ".missing", hashes::put);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hashes.get(file));
		assertTrue(hashes.containsKey(file + ".missing"));
		assertNull(hashes.get(file + ".missing"));
	}
}
