package com.mia.openapi.io.model;

/**
 * Connector Exception.
 */
@Deprecated
public class ConnectorException extends Exception {
	// ==================================================================================================
	/**
	 * Contruct an exception from it's message.
	 */
	public ConnectorException(String message) {
		super(message);
	}
	
	// ==================================================================================================
	/**
	 * Contruct an exception from a mesage and the originating exception.
	 */
	public ConnectorException(String message, Throwable cause) {
		// The cause is passed to Throwable, so the standard getCause returns it.
		super(message,cause);
	}
	
	/**
	 * Return the message associated to this exception.
	 */
	public String toString() {
		// Only the message is shown, without the class name, so this returns null when the message
		// is null.
		return getMessage();
	}
	
	// ==================================================================================================
}
