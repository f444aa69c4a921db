package com.mia.resource.internal;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.resource.ConnectorContext;
import com.mia.resource.Log;

import java.io.File;

import javax.swing.JFrame;

import org.osgi.framework.Bundle;

/**
 * <p>
 * The class which declares the context for all connectors which do not use any UI component.
 * </p>
 * <p>
 * A public constructor gives access to the allowed informations.
 * </p>
 */
class SilentModeConnectorContext implements ConnectorContext {

	/** The log. */
  private Log log;
	/** The connector bundle. */
  private Bundle connectorBundle;
	/** The metamodel definition. */
  private MetamodelDefinition metamodelDefinition;

 	/**
	 * Instantiates a new silent mode connector context.
	 * 
	 * @param log the log
	 */
	public SilentModeConnectorContext(Log log) {
    // Only the log is set here; the bundle and metamodel definition stay null until their setters
    // are called.
    setLog(log);
	}

	@Override
	public Log getLog() {
		return log;
	}

  public void setLog(Log newLog) {
    this.log = newLog;
  }

	@Override
	public Bundle getConnectorBundle() {
		return connectorBundle;
	}

	public void setConnectorBundle(Bundle newConnectorBundle) {
		this.connectorBundle = newConnectorBundle;
	}
	
	@Override
	public MetamodelDefinition getMetamodelDefinition() {
		return metamodelDefinition;
	}
	
	public void setMetamodelDefinition(MetamodelDefinition newMetamodelDefinition) {
		this.metamodelDefinition = newMetamodelDefinition;
	}
	
	@Override
	public JFrame getFrame() {
	  // No UI is used in silent mode, so there is never a frame and callers must accept null.
	  return null;
	}

	@Override
	public File getMiaRootDirectory() {
	  return null;
	}

	@Override
	public boolean isAborted() {
	  // This context has no abort source, so it always answers false.
	  return false;
	}

	@Override
	public boolean isSilentMode() {
	  return true;
	}

}
