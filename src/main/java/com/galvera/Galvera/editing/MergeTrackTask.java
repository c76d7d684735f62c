/*
 * Joins every recording the store lists for one clip type into a single MP4 on a background
 * thread. mergeFiles opens each source with openMovie and groups its audio and video tracks by the
 * frame size of its first video track. It keeps only the group whose video runs longest, as chosen
 * by findLongestVideoKey. That group's audio tracks and its video tracks are each appended end to
 * end and written to the type's file under the store's base path. onPostExecute then hands the
 * listener either the written path or the exception that mergeFiles left in error.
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
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class MergeTrackTask extends AsyncTask {
	
	// Set only by mergeFiles on the worker thread and read in onPostExecute; staying null means
	// the merge succeeded.
	private Exception error = null;
	private ClipStore store;
	private ClipType type;
	private ResultListener listener;
	public MergeTrackTask(ClipStore store, ClipType type, ResultListener aListener)
	{
		this.store = store;
		this.type = type;
		this.listener = aListener;
	}
	
	// Builds a Movie with one track per track box of the file and copies the file's display
	// matrix. A NullPointerException yields null and closes the file, while an IOException goes to
	// the caller. On success the file stays open so the tracks can read from it.
	private static Movie openMovie(String filename) throws IOException 
	{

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
	

	
	private String mergeFiles()
	{
		ArrayList<Movie> movies = new ArrayList<Movie>();
		try {
			String filename = this.store.getBasePath() + "/" + this.type.getFilename();
			ArrayList<String> source_filenames = this.store.getFilenames(this.type);
			Movie m;

			// A source that fails to open is skipped, and the merge goes on with the rest.
			for (String source_filename : source_filenames) {
				m = null;
				try {
					m = openMovie(source_filename);
				} catch	(IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				if (m != null)
					movies.add(m);
			}

			// tracks grouped by video size, then by handler type
			HashMap<String,HashMap<String,List<Track>>> tracks = new HashMap<String,HashMap<String,List<Track>>>();
			
			for(Movie mov : movies)
			{
				// Movies without a video track keep the empty key, so their audio is grouped with
				// other video-less sources.
				String vide_size = "";
				for (Track t : mov.getTracks()) {
					if (t.getHandler() != null && t.getHandler().equals("vide")) {
						TrackMetaData tmd = t.getTrackMetaData();
						vide_size = String.format("%dx%d", (int) tmd.getWidth(), (int) tmd.getHeight());
						break;
					}
				}
				for(Track t : mov.getTracks()) 
				{
					HashMap<String,List<Track>> type_tracks;
					if(tracks.containsKey(vide_size))
					{
						type_tracks = tracks.get(vide_size);
					}
					else
					{
						// Both lists exist from creation, so the adds below never meet a missing
						// list; tracks with any other handler are dropped.
						type_tracks = new HashMap<String,List<Track>>();
						type_tracks.put("soun", new LinkedList<Track>());
						type_tracks.put("vide", new LinkedList<Track>());
						tracks.put(vide_size, type_tracks);
					}
					if (t.getHandler() != null) {
						if(t.getHandler().equals("soun")) {
							type_tracks.get("soun").add(t);
						} else if(t.getHandler().equals("vide")) {
							type_tracks.get("vide").add(t);
						}
					}
				}
			}
			// With no sources the map is empty, and the lookups below throw NullPointerException,
			// which the catch turns into error. Audio-only sources all sit under the empty key
			// with a total of 0, so findLongestVideoKey also returns the empty key and their audio
			// gets merged.
			String longest_vide_size = findLongestVideoKey(tracks);
			List<Track> video_tracks = tracks.get(longest_vide_size).get("vide");
			List<Track> audio_tracks = tracks.get(longest_vide_size).get("soun");

			boolean hasTracks = false;
			Movie output = new Movie();
			// Audio is added before video, and each AppendTrack plays its tracks in the order the
			// store listed the source files.
			if (audio_tracks != null && audio_tracks.size() > 0) {
				output.addTrack(new AppendTrack(audio_tracks.toArray(new Track[audio_tracks.size()])));
				hasTracks = true;
			}
	        if (video_tracks != null && video_tracks.size() > 0) {
	        	output.addTrack(new AppendTrack(video_tracks.toArray(new Track[video_tracks.size()])));
	        	hasTracks = true;
	        }
	        if (hasTracks) { 
	            Container out = new DefaultMp4Builder().build(output);
		        @SuppressWarnings("resource")
				RandomAccessFile ras = new RandomAccessFile(filename,"rw");
		        FileChannel fc = ras.getChannel();
		        out.writeContainer(fc);
		        // An earlier, longer merge leaves no bytes past the new end.
		        fc.truncate(fc.position());
	
		        fc.close();
		        ras.close();
		        return filename;
	        } else {
	            // If the chosen group has neither audio nor video, nothing is written and null is
	            // returned with this error.
	            error = new Exception("Nothing to write to the file");
	        }
		} catch (IOException e) {
			e.printStackTrace();
			error = e;
		} catch (NullPointerException e) {
			e.printStackTrace();
			error = e;
		} finally {
			// Closing a source track closes the file it reads its samples from.
			for (Movie mov : movies) {
				for (Track t : mov.getTracks()) {
					try {
						t.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	// key of the group whose video tracks have the greatest total duration
	private static String findLongestVideoKey(
			HashMap<String, HashMap<String, List<Track>>> trackMap) {
		// Totals add raw sample durations, in each track's own timescale units. A group must total
		// more than 0 to be picked, and on equal totals the key met first in the map's iteration
		// order wins. If no group qualifies, the empty key is returned.
		String key = "";
		long max = 0;
		for (String mapKey : trackMap.keySet()) {
			List<Track> videoTracks = trackMap.get(mapKey).get("vide");
			if (videoTracks != null) {
				long total = 0;
				for (Track videoTrack : videoTracks) {
					long trackDuration = 0;
					for (long l : videoTrack.getSampleDurations()) {
						trackDuration += l;
					}
					total += trackDuration;
				}
				if (total > max) {
					key = mapKey;
					max = total;
				}
			}
		}
		return key;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return mergeFiles();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Null when mergeFiles failed; error is then set and onError is called instead.
		String filename = (String) result;
		if (error != null) {
			listener.onError(this.type, error);
		} else {
			listener.onResult(this.type, filename);
		}
	}

}
