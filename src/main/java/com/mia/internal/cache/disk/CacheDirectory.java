package com.mia.internal.cache.disk;

import java.io.File;

/**
 * Location of the file in which a disk cache stores its data.
 */
public class CacheDirectory
{
	private File directory;

	/**
	 * The file is kept as given, with no check that it exists.
	 */
	public CacheDirectory(File dir)
	{
		this.directory = dir;
	}

	public File getDirectory()
	{
		return directory;
	}
}
