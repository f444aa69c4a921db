/*
 * Unchecked exception for an abort; without an argument its message is "Aborted".
 */
package com.mia.openapi.io.model;

/**
 * @see ConnectorException
 */
@Deprecated
public class ConnectorAbortedException extends RuntimeException {
	public ConnectorAbortedException() {
		super("Aborted");
	}

	public ConnectorAbortedException(String message) {
		super(message);
	}

}
