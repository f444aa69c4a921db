package com.mia.resource;

import java.io.File;

/**
 * This interface defines a basic logging interface.
 * 
 */
public interface Log {
    /**
     * The Level enumeration contains the possible levels for log messages.
     */
    public static final class Level {
        /**
         * Level with information messages
         */
        public static final Level INFO = new Level("info");
        public static final Level WARNING = new Level("warning");
        public static final Level ERROR = new Level("error");

        private String label;

        /**
         * The private constructor limits instances to the three constants, so isInfo(),
         * isWarning() and isError() can compare by identity with ==.
         */
        private Level(String label) {
            this.label = label;
        }

        public boolean isInfo() {
            if (this == INFO) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isWarning() {
            if (this == WARNING) {
                return true;
            } else {
                return false;
            }
        }

        public boolean isError() {
            if (this == ERROR) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            // Returns the lowercase label, e.g. "warning" for WARNING, for use in log output.
            return label;
        }
    }

    /**
     * Writes a message into the log.
     * 
     * @param level
     *            The criticity level of the message.
     * @param message
     *            The message to be written.
     */
    public void write(Level level, String message);

    /**
     * Reports that a file is being processed.
     */
    public void processingFile(File file);

    /**
     * Reports that a file has been processed.
     */
    public void processedFile(File file);

    /**
     * Reports that a file could not be processed.
     */
    public void unprocessedFile(File file, String message);
}
