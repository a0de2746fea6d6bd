/*
 * Accepts regular files whose names end in ".mp3", case-sensitively, so "a.MP3" and directories
 * are rejected.
 */
package drarano.project.liferadio.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets through the downloaded lecture files of a folder: plain files ending in ".mp3".
 */
class SongFileFilter implements FileFilter {

	@Override
	public boolean accept(File file) {
		return file.isFile() && file.getName().endsWith(".mp3");
	}
}
