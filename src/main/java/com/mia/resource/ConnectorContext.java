package com.mia.resource;

import com.mia.metamodel.MetamodelDefinition;

import java.io.File;

import javax.swing.JFrame;

import org.osgi.framework.Bundle;

/**
 * Context supplied to the Resource Factory methods. This is an extension point
 * for storing Options to specific MIA Services that may change in a future
 * realease.
 *
 */
public interface ConnectorContext {

  /**
   * Option key whose value is the literal "CONNECTOR_CONTEXT". Any lookup by this key must use
   * exactly that string.
   */
  String OPTION_CONNECTOR_CONTEXT = "CONNECTOR_CONTEXT";

  File getMiaRootDirectory();

  MetamodelDefinition getMetamodelDefinition();

  JFrame getFrame();

  boolean isSilentMode();

  boolean isAborted();

  Bundle getConnectorBundle();
 /**
  * Returns a logging facility 
  * @return the log output
  */
  Log getLog();
}
