/*
 * Log that prints progress and messages to standard output, sending error-level messages to
 * standard error instead.
 */
package com.mia.resource.internal;

import com.mia.resource.Log;

import java.io.File;

/**
 * <p>
 * The log which writes model processing informations to the standard output streams.
 * </p>
 */
class SilentModelLog implements Log {
  
  @Override
  public void write(Level level, String message) {
    if (level.isError()) {
      System.err.println(message);
    } else {
      System.out.println(message);
    }
  }

  @Override
  public void processingFile(File modelFile) {
    System.out.println("Parsing " + modelFile + " ...");    
  }
    
  @Override
  public void processedFile(File modelFile) {
    System.out.println("Parsing " + modelFile + " done");    
  }
    
  @Override
  public void unprocessedFile(File modelFile, String message) {
    // A null or empty message falls back to a default text naming the file.
    System.out.println((message != null && message.length() > 0) ? message : "Unable to read " + modelFile);    
  }

}
