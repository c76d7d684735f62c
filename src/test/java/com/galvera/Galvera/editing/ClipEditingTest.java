/*
 * Robolectric tests for TrimTask and MergeTrackTask on real MP4 resources in a temporary
 * ClipStore. Each test adds clips through createFilename, starts a task, and then pumps the main
 * looper until the expected number of listener calls arrive. Result durations are read from the
 * movie header box. Both listeners append to one calls list, so the tests check the count and
 * content of the calls.
 */
package com.galvera.Galvera.editing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// camera.mp4: 6 s of 64x64 video at 2 fps with sync samples at 0, 2 and 4 s, plus AAC audio.
// microphone.mp4: 3 s of AAC audio.
@RunWith(RobolectricTestRunner.class)
public class ClipEditingTest {
	/**
	 * A fresh folder for each test means clip indexes always start at 0000.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ClipStore store;
	/**
	 * The tasks report on the main looper, which only this test thread pumps, so the list is only
	 * touched by one thread.
	 */
	private final List<String> calls = new ArrayList<String>();

	private final TrimListener trimListener = new TrimListener() {
		public void onTrimmed(ClipType type, String filename) {
			calls.add(type + " " + filename);
		}

		public void onTrimFailed() {
			calls.add("failed");
		}
	};

	private final ResultListener resultListener = new ResultListener() {
		public void onResult(ClipType type, String filename) {
			calls.add(type + " " + filename);
		}

		public void onError(ClipType type, Exception error) {
			calls.add("error " + type);
		}
	};

	@Before
	public void setUp() {
		store = new ClipStore(folder.getRoot().getPath());
	}

	private void addClip(ClipType type, String resource) throws Exception {
		try (InputStream in = getClass().getResourceAsStream(resource)) {
			// Files.copy without REPLACE_EXISTING needs a target that does not exist yet, and
			// createFilename always returns such a name.
			Files.copy(in, new File(store.createFilename(type)).toPath());
		}
	}

	private static double seconds(String filename) throws Exception {
		try (IsoFile file = new IsoFile(filename)) {
			MovieHeaderBox header = file.getMovieBox().getMovieHeaderBox();
			// Duration in timescale units divided by units per second; for example, 12000 at
			// timescale 1000 is 12.0 s.
			return (double) header.getDuration() / header.getTimescale();
		}
	}

	// the tasks work on a background thread and report through the main looper
	private void awaitCalls(int count) throws Exception {
		// Waits at most 20 s; on timeout the assert reports how many calls did arrive.
		long end = System.currentTimeMillis() + 20000;
		while (calls.size() < count && System.currentTimeMillis() < end) {
			// Running the queued main-looper tasks is what delivers the listener calls.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertEquals(count, calls.size());
	}

	@Test
	public void trimCameraClipSnapsToSyncSamples() throws Exception {
		addClip(ClipType.CAMERA, "camera.mp4");
		// The arguments are source type, target type, start and end in seconds.
		new TrimTask(store, ClipType.CAMERA, ClipType.CAMERA_TRIMMED, 1.5, 4.5, trimListener).execute();
		awaitCalls(1);
		String trimmed = store.getFilenames(ClipType.CAMERA_TRIMMED).get(0);
		assertEquals("CAMERA_TRIMMED " + trimmed, calls.get(0));
		// 1.5 and 4.5 snap to the sync samples at 2 and 4 s
		assertEquals(2.0, seconds(trimmed), 0.1);
	}

	@Test
	public void trimMicrophoneClipWithoutSyncAlignment() throws Exception {
		addClip(ClipType.MICROPHONE, "microphone.mp4");
		new TrimTask(store, ClipType.MICROPHONE, ClipType.MICROPHONE_TRIMMED, 0.5, 1.5, trimListener).execute();
		awaitCalls(1);
		String trimmed = store.getFilenames(ClipType.MICROPHONE_TRIMMED).get(0);
		assertEquals("MICROPHONE_TRIMMED " + trimmed, calls.get(0));
		// With no sync samples the cut uses the given times, so 0.5 to 1.5 keeps 1.0 s.
		assertEquals(1.0, seconds(trimmed), 0.1);
	}

	@Test
	public void badRangeFailsTrim() throws Exception {
		addClip(ClipType.CAMERA, "camera.mp4");
		// Equal start and end give an empty range.
		new TrimTask(store, ClipType.CAMERA, ClipType.CAMERA_TRIMMED, 3, 3, trimListener).execute();
		// A negative start is refused rather than clamped to 0.
		new TrimTask(store, ClipType.CAMERA, ClipType.CAMERA_TRIMMED, -1, 2, trimListener).execute();
		// both ends snap to the sync sample at 2 s
		new TrimTask(store, ClipType.CAMERA, ClipType.CAMERA_TRIMMED, 2.1, 2.4, trimListener).execute();
		// All three tasks report "failed", so the order they finish in does not matter.
		awaitCalls(3);
		assertEquals(Arrays.asList("failed", "failed", "failed"), calls);
	}

	@Test
	public void trimFailsWithoutSourceOrSyncTrack() throws Exception {
		// No CAMERA clip is stored yet, so the task has no source.
		new TrimTask(store, ClipType.CAMERA, ClipType.CAMERA_TRIMMED, 0, 4, trimListener).execute();
		awaitCalls(1);
		// an audio-only clip stored as camera has no sync samples
		addClip(ClipType.CAMERA, "microphone.mp4");
		new TrimTask(store, ClipType.CAMERA, ClipType.CAMERA_TRIMMED, 0, 2, trimListener).execute();
		awaitCalls(2);
		assertEquals(Arrays.asList("failed", "failed"), calls);
	}

	@Test
	public void mergeTwoClipsIntoTypeFile() throws Exception {
		addClip(ClipType.CAMERA, "camera.mp4");
		// Two copies of the same file become 0000.mp4 and 0001.mp4.
		addClip(ClipType.CAMERA, "camera.mp4");
		new MergeTrackTask(store, ClipType.CAMERA, resultListener).execute();
		awaitCalls(1);
		// The merged file sits in the base folder, not in the camera folder, so getFilenames never
		// lists it as a clip.
		String merged = store.getBasePath() + "/camera.mp4";
		assertEquals("CAMERA " + merged, calls.get(0));
		// two 6 s clips; the audio frames overrun a little
		assertEquals(12.0, seconds(merged), 0.3);

		// merging again after a clip is gone rewrites the longer file whole
		long longer = new File(merged).length();
		// Index 1 in sorted order is 0001.mp4, so only 0000.mp4 is left to merge.
		store.discardFilename(ClipType.CAMERA, store.getFilenames(ClipType.CAMERA).get(1));
		new MergeTrackTask(store, ClipType.CAMERA, resultListener).execute();
		awaitCalls(2);
		assertEquals(6.0, seconds(merged), 0.3);
		// A smaller file shows the old output was truncated, not just partly overwritten.
		assertTrue(new File(merged).length() < longer);
	}

	@Test
	public void mergeSkipsUnreadableClip() throws Exception {
		// The empty file takes 0000, so the readable clip becomes 0001 and the merge has to skip
		// the first instead of failing.
		new File(store.createFilename(ClipType.MICROPHONE)).createNewFile();
		addClip(ClipType.MICROPHONE, "microphone.mp4");
		new MergeTrackTask(store, ClipType.MICROPHONE, resultListener).execute();
		awaitCalls(1);
		// 3 s matches the one readable clip alone.
		assertEquals(3.0, seconds(store.getBasePath() + "/microphone.mp4"), 0.2);
	}

	@Test
	public void mergeWithNothingReportsError() throws Exception {
		// There are no clips at all, and the microphone folder was never even created.
		new MergeTrackTask(store, ClipType.MICROPHONE, resultListener).execute();
		awaitCalls(1);
		assertEquals("error MICROPHONE", calls.get(0));
	}
}
