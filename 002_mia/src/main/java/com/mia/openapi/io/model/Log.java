package com.mia.openapi.io.model;

import java.io.File;

/**
 * Log to output errors if any.
 */
@Deprecated
public interface Log {
	// ==================================================================================================
	/**
	* Log Level. A log level can be :
	* <ul>
	*   <li>WARNING when a fatal error occured (file can't be written). Not
	*       reported as an exception.</li>
	*   <li>ERROR          when a non fatal error occured (file can be written,
	*       but some elements are skipped).</li>
	*   <li>INFO           for information.</li>
	* </ul>
	*/
	public final static class Level {
		/**
		 * These three are the only instances because the constructor is private, so levels are
		 * compared by identity.
		 */
		public final static Level INFO    = new Level("info");
		public final static Level WARNING = new Level("warning");
		public final static Level ERROR   = new Level("error");
		
		/**
		 * Used only as the printable text returned by toString.
		 */
		private String name;
		
		private Level(String name) {
			this.name = name;
		}
		
		public boolean isInfo() {
			// This is an identity check, which is sound because no other Level instance can exist.
			if (this == INFO) {
				return true;
			}
			return false;
		}
		
		public boolean isWarning() {
			if (this == WARNING) {
				return true;
			}
			return false;
		}
		
		public boolean isError() {
			if (this == ERROR) {
				return true;
			}
			return false;
		}
		
		/**
		 * Return ours name
		 */
		public String toString() {
			return name;
		}
	}
	
	// ==================================================================================================
	/**
	* Write a message at the given level.
	*/
	public void write(Level level, String message);
	
	/**
	* Write a message indicating that the given file is now processing.
	*/
	public void processingFile(File file);
	
	/**
	* Write a message indicating that the given file is now processed.
	*/
	public void processedFile(File file);
	
	/**
	* Write a message indicating that the given file could not be processed.
	*/
	public void unprocessedFile(File file, String message);
	
	// ==================================================================================================
}
