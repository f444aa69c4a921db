/*
 * Supplies a connector with its directories, log, abort and silent-mode flags, and a Swing frame.
 */
package com.mia.openapi.io.model;

import java.io.File;

import javax.swing.JFrame;

@Deprecated
public interface ConnectorContext {
	public File getConnectorDirectory();
	public File getMiaRootDirectory();
	public Log getLog();
	public boolean isAborted();
	public boolean isSilentMode();
	public JFrame getFrame();
}
