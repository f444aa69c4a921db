/*
 * Receives connector messages at a severity level, and per-file events for files being processed,
 * processed, or left unprocessed with a message.
 */
package com.mia.openapi.io.model;

import java.io.File;

@Deprecated
public interface Log {
	public void write(Log.Level level, String message);

	public void processingFile(final File file);
	public void processedFile(final File file);
	public void unprocessedFile(final File file, final String message);

	/**
	 * Fixed set of three levels: the private constructor allows no other instances, so the is*
	 * checks compare by identity, and toString gives the lowercase name.
	 */
	public static final class Level {
		public final static Level INFO = new Level("info");
		public final static Level WARNING = new Level("warning");
		public final static Level ERROR = new Level("error");
		private String name;

		private Level(String name) {
			this.name = name;
		}

		public boolean isInfo() {
			if(this == Level.INFO) return true;

			return false;
		}

		public boolean isWarning() {
			if(this == Level.WARNING) return true;

			return false;
		}

		public boolean isError() {
			if(this == Level.ERROR) return true;

			return false;
		}


		@Override
		public String toString() {
			return name;
		}
	}
}
