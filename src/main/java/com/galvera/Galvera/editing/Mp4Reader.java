package com.galvera.Galvera.editing;

import com.coremedia.iso.IsoFile;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;

/**
 * An MP4 file read with isoparser's IsoFile, under the name the editing tasks use.
 */
public class Mp4Reader extends IsoFile
{
	public Mp4Reader(DataSource dataSource) throws IOException
	{
		super(dataSource);
	}
}
