package com.mia.resource;

import java.io.File;

/**
 * Log facility interface.
 * 
 */
public interface Log {
  /**
   * Log level representation.
   */
  final class Level {

    /** Info level. */
    public static final Level INFO = new Level("info");

    /** Warning level. */
    public static final Level WARNING = new Level("warning");

    /** Error level. */
    public static final Level ERROR = new Level("error");

    /**
     * Name.
     */
    private String name;

    /**
     * Private constructor.
     * 
     * @param pName
     *          name
     */
    private Level(String pName) {
      // The name is used only by toString. Levels are compared by identity, never by name.
      this.name = pName;
    }

    /**
     * Indicates if the level is Info.
     * 
     * @return true if this instance represents Info level
     */
    public boolean isInfo() {
      // Identity comparison holds because the private constructor limits Level to INFO, WARNING
      // and ERROR.
      return this == INFO;
    }

    /**
     * Indicates if the level is Warning.
     * 
     * @return true if this instance represents Warning level
     */
    public boolean isWarning() {
      return this == WARNING;
    }

    /**
     * Indicates if the level is Error.
     * 
     * @return true if this instance represents Error level
     */
    public boolean isError() {
      return this == ERROR;
    }

    @Override
    public String toString() {
      // Gives "info", "warning" or "error".
      return this.name;
    }
  }

  /**
   * Writes a log message with the specified level.
   * 
   * @param pLevel
   *          level info, warning or error
   * @param pMessage
   *          log message
   */
  public void write(final Level pLevel, final String pMessage);

  /**
   * The specified file name is about to be processed.
   * 
   * @param pInputFile input file about to be processed
   */
  public void processingFile(File pInputFile);

  /**
   * The specified file name has been successfully processed.
   * 
   * @param pInputFile processed input file
   */
  public void processedFile(File pInputFile);

  /**
   * The specified file name has been ignored by the import process (e.g. an
   * unreferenced file in a repository folder).
   * 
   * @param pInputFile unprocessed input file
   * @param pMessage description
   */
  public void unprocessedFile(File pInputFile, String pMessage);
}
