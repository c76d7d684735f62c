/*
 * Names and lists clip files on disk, with one folder per ClipType under a base path. Names are
 * zero-padded numbers, so sorting by path follows index order. createFilename only picks a name,
 * and the caller writes the file. The trim and merge tasks use the store to find their sources and
 * to place their results.
 */
package com.galvera.Galvera.editing;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Keeps the clips of each type in one folder under the base path, e.g. basePath/camera/0000.mp4.
 */
public class ClipStore
{
	private final String basePath;

	public ClipStore(String basePath)
	{
		this.basePath = basePath;
	}

	public String getBasePath()
	{
		return basePath;
	}

	private File folder(ClipType type)
	{
		// Locale.US lower-casing gives, for example, the folder camera_trimmed for CAMERA_TRIMMED
		// whatever the device locale.
		return new File(basePath, type.name().toLowerCase(Locale.US));
	}

	// the stored clips of the type, oldest name first
	public ArrayList<String> getFilenames(ClipType type)
	{
		ArrayList<String> filenames = new ArrayList<String>();
		// listFiles gives null when the folder does not exist yet, and that case yields an empty
		// list.
		File[] files = folder(type).listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (File file : files)
			{
				filenames.add(file.getPath());
			}
		}
		return filenames;
	}

	// a free name in the type's folder; the clip is stored once a file is written there
	public String createFilename(ClipType type)
	{
		File dir = folder(type);
		// Creates the folder so that the caller's later write has somewhere to go.
		dir.mkdirs();
		File file;
		int index = 0;
		// Picks the lowest unused index; for example, with 0000 and 0002 present it returns 0001,
		// so a discarded clip's name is used again.
		while ((file = new File(dir, String.format(Locale.US, "%04d.mp4", index))).exists())
		{
			index++;
		}
		return file.getPath();
	}

	public void discardFilename(ClipType type, String filename)
	{
		// Only the name part of the given path is used, so the clip with that name is deleted from
		// this type's folder wherever the path pointed.
		new File(folder(type), new File(filename).getName()).delete();
	}
}
