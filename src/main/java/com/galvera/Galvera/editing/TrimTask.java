/*
 * Cuts one recording down to a time range in seconds on a background thread and saves it as the
 * destination clip type. trim takes the first file the store lists for the source type. For video
 * sources it snaps both ends onto sync sample times of the first track that has sync samples
 * (findSyncTrack, nearestSyncTime) and then crops every track at those times. Microphone sources
 * are cropped at the exact requested times. The result goes to the destination type's first listed
 * file or a newly created name, and onPostExecute reports success or failure to the optional
 * listener by checking error.
 */
package com.galvera.Galvera.editing;

import android.os.AsyncTask;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class TrimTask extends AsyncTask
{
	private Exception error;
	private ClipStore store;
	private ClipType sourceType;
	private ClipType destType;
	private TrimListener listener;
	/**
	 * Range bounds in seconds, compared with sample times derived from each track's timescale;
	 * trim checks them, the constructor does not.
	 */
	private double startTime;
	private double endTime;

	public TrimTask(ClipStore store, ClipType sourceType, ClipType destType, double start, double end, TrimListener aListener)
	{
		this.store = store;
		this.sourceType = sourceType;
		this.destType = destType;
		this.listener = aListener;
		this.startTime = start;
		this.endTime = end;
	}

	// moves the given time onto the time of a sync sample of the track
	private static double nearestSyncTime(Track aTrack, double aTime)
	{
		// Times at or below 0 map straight to 0. Otherwise each sync sample's start time is the
		// sum of earlier sample durations over the timescale. Sync sample numbers count from 1,
		// hence the increment before the lookup, and the binary search relies on them being in
		// ascending order. The result is the closer of the last sync time not after aTime and the
		// first one after it, with the earlier winning a tie, or the last sync time when none is
		// later. With sync times 0, 2 and 4, a time of 2.9 gives 2 and 3.5 gives 4.
		if(aTime > 0)
		{
			long sample_no = 0;
			double previous_iframe_time = 0;
			double[] iframe_times = new double[aTrack.getSyncSamples().length];
			long[] iframe_numbers = aTrack.getSyncSamples();
			for(int i=0;i<aTrack.getSampleDurations().length;i++)
			{
				long sample_duration = aTrack.getSampleDurations()[i];
				sample_no++;
				if(Arrays.binarySearch(iframe_numbers, sample_no) >= 0)
				{
					iframe_times[Arrays.binarySearch(aTrack.getSyncSamples(), sample_no)] = previous_iframe_time;
				}
				previous_iframe_time += ((double)sample_duration) / ((double)aTrack.getTrackMetaData().getTimescale());
			}
			double best_time = 0;
			for(double t : iframe_times)
			{
				if(t > aTime)
				{
					if((t - aTime) < Math.abs(best_time-aTime))
						best_time = t;
					return best_time;
				}
				best_time = t;
			}
			return iframe_times[iframe_times.length-1];
		}
		return 0.0;
	}

	/**
	 * Returns a Movie with one track per track box and the file's matrix. On a
	 * NullPointerException it closes the file and returns null, which makes trim fail when it
	 * reads the tracks.
	 */
	private static Movie openMovie(String filename) throws IOException {

		// Inspect existing mp4
		Movie m = null;
		FileDataSourceImpl file = null;
		try {
			file = new FileDataSourceImpl(new File(filename));
			IsoFile r = new IsoFile(file);
			LinkedList<IsoFile> readers = new LinkedList<IsoFile>();
			m = new Movie();
			List<TrackBox> trackBoxes = r.getMovieBox().getBoxes(TrackBox.class);
			for (TrackBox trackBox : trackBoxes) {
				m.addTrack(new Mp4TrackImpl(filename, trackBox, readers.toArray(new IsoFile[readers.size()])));
			}
			m.setMatrix(r.getMovieBox().getMovieHeaderBox().getMatrix());

		} catch (NullPointerException e) {
			e.printStackTrace();
			m = null;
			if (file != null)
				file.close();
		}
		return m;
	}

	/**
	 * The first track whose sync sample list is present and non-empty serves as the timing
	 * reference; null makes trim fail.
	 */
	private static Track findSyncTrack(List<Track> aTracks)
	{
		for(Track track : aTracks)
		{
			if(track.getSyncSamples() != null && track.getSyncSamples().length > 0)
			{
				return track;
			}
		}
		return null;
	}

	private String trim()
	{
		List<Track> tracks = null;
		try
		{
			//first determine the time codes be removing all the frames outside the sync frame boundary
			String source_filename = null;
			ArrayList<String> source_filenames;
			// Only the first listed source file is trimmed; a null type or an empty list fails
			// just below.
			if(this.sourceType != null && (source_filenames = store.getFilenames(sourceType)).size() > 0)
			{
				source_filename = source_filenames.get(0);
			}
			if(source_filename == null)
				throw new Exception("Source filename is null", this.error);

			if(startTime >= endTime)
				throw new Exception("End time must be greater than the start time");
			if(startTime < 0.0)
				throw new Exception("Start time cannot be negative");

			Movie m = null;
			Container out = null;

			if(sourceType != ClipType.MICROPHONE && sourceType != ClipType.MICROPHONE_TRIMMED)
			{
				m = openMovie(source_filename);
				tracks = m.getTracks();
				// The opened movie is reused as the output and so keeps its matrix. Its track list
				// is emptied so that only cropped tracks are written, while tracks still holds the
				// originals for cropping and closing.
				m.setTracks(new LinkedList<Track>());

				Track syncTrack = findSyncTrack(tracks);

				if(syncTrack == null)
					throw new Exception("No track with sync samples was found");

				double syncStart = startTime;
				double syncEnd = endTime;

				syncStart = nearestSyncTime(syncTrack, syncStart);

				syncEnd = nearestSyncTime(syncTrack, syncEnd);

				// Both ends can snap to the same sync sample: with sync times 0, 2 and 4, a range
				// of 2.4 to 2.8 becomes 2 to 2 and is rejected.
				if(syncStart >= syncEnd)
					throw new Exception("Trimming range was too short");

				for(Track originalTrack : tracks)
				{
					// Every track, audio included, is cut at the last of its own samples that
					// starts at or before each snapped time.
					long currentSample = 0;
					double currentTime = 0;
					double lastTime = 0;
					long startSample = -1;
					long endSample = -1;


					for(int i=0;i<originalTrack.getSampleDurations().length;i++)
					{
						long delta = originalTrack.getSampleDurations()[i];
						// Sample 0, and any sample after a zero-duration sample, never sets a
						// bound. With 1 s samples and bounds 2 and 4, startSample is 2 and
						// endSample is 4.
						if(currentTime > lastTime)
						{
							if(currentTime <= syncStart)
							{
								startSample = currentSample;
							}
							if(currentTime <= syncEnd)
							{
								endSample = currentSample;
							}
						}
						currentSample++;
						lastTime = currentTime;
						currentTime += (double)delta / (double)originalTrack.getTrackMetaData().getTimescale();
					}
					// A bound that is never reached falls back to the first sample for the start,
					// or to the sample count for the end, which keeps the rest of the track.
					if(startSample == -1) startSample = 0;
					if(endSample == -1) endSample = currentSample;
					m.addTrack(new AppendTrack(new CroppedTrack(originalTrack, startSample, endSample)));
				}

				out = new DefaultMp4Builder().build(m);
			}
			else
			{
				// microphone recordings hold a single track and are cut without sync sample alignment
				m = openMovie(store.getFilenames(sourceType).get(0));
				tracks = m.getTracks();
				assert tracks.size() == 1;
				Track originalTrack = m.getTracks().get(0);
				m.setTracks(new LinkedList<Track>());

				long currentSample = 0;
				double currentTime = 0;
				double lastTime = 0;
				long startSample = -1;
				long endSample = -1;

				for(int i=0;i<originalTrack.getSampleDurations().length;i++)
				{
					long delta = originalTrack.getSampleDurations()[i];
					// Same bound rule as the video branch, but applied to the requested times
					// without snapping.
					if(currentTime > lastTime)
					{
						if(currentTime <= startTime)
						{
							startSample = currentSample;
						}
						if(currentTime <= endTime)
						{
							endSample = currentSample;
						}
					}
					currentSample++;
					lastTime = currentTime;
					currentTime += (double)delta / (double)originalTrack.getTrackMetaData().getTimescale();
				}
				if(startSample == -1) startSample = 0;
				if(endSample == -1) endSample = currentSample;
				m.addTrack(new AppendTrack(new CroppedTrack(originalTrack, startSample, endSample)));

				out = new DefaultMp4Builder().build(m);
			}

			String output_filename = null;
			FileOutputStream fos = null;
			FileChannel fc = null;
			try
			{
				if(this.destType != null)
				{
					ArrayList<String> dest_filenames = store.getFilenames(destType);
					if(dest_filenames.size() > 0)
					{
						output_filename = dest_filenames.get(0);
					}
					else
					{
						// The first existing destination file is overwritten, since
						// FileOutputStream truncates it; only when the store lists none does it
						// supply a new name.
						output_filename = store.createFilename(destType);
					}
				}
				if(output_filename == null)
				{
					throw new Exception("Destination filename is null", this.error);
				}
				fos = new FileOutputStream(output_filename);
				fc = fos.getChannel();
				out.writeContainer(fc);
			} catch(Exception e) {
				// On failure the destination name is handed back to the store. The wrapping
				// exception then reaches the outer catch, which records it and returns null.
				if(output_filename != null)
					store.discardFilename(destType, output_filename);
				throw new Exception("Saving trimmed video to a file failed", e);
			}
			finally
			{
				if(fc != null)
					fc.close();
				if(fos != null)
					fos.close();
			}
			return output_filename;
		} catch(Exception e) {
			error = e;
			e.printStackTrace();
			return null;
		} finally {
			// Closing a source track closes the file it reads its samples from.
			if(tracks != null)
			{
				for(Track track : tracks)
				{
					try
					{
						track.close();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.trim();
	}

	@Override
	protected void onPostExecute(Object result) {
		// Null on failure, in which case the listener gets onTrimFailed with no detail; with a
		// null listener both outcomes are dropped.
		String filename = (String) result;
		if(error != null) {
			if(listener != null) {
				listener.onTrimFailed();
			}
		} else {
			if (listener != null) {
				listener.onTrimmed(destType, filename);
			}
		}
	}
}
