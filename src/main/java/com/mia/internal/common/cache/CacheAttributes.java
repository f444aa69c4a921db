/*
 * Holds the data file a cache opens, or creates, for serialized objects.
 */
package com.mia.internal.common.cache;

import java.io.File;

public class CacheAttributes {
	private File dataFile;

	public CacheAttributes(File dataFile) {
		this.dataFile=dataFile;
	}
	
	public File getDataFile() {
		return dataFile;
	}
	
}
