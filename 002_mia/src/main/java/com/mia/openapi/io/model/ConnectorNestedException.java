package com.mia.openapi.io.model;

/**
 * Connector Exception.
 */
@Deprecated
public class ConnectorNestedException extends ConnectorException {
	// ==================================================================================================
	/**
	* The exception catched.
	*/
	private Throwable cause;
	
	// ==================================================================================================
	/**
	* Contruct an exception from the catched exception.
	*/
	public ConnectorNestedException(Throwable throwed) {
		// The message is copied from the wrapped throwable and may be null. A null argument fails
		// here.
		super(throwed.getMessage());
		// The cause is kept in this class's own field, and getCause below returns it.
		this.cause = throwed;
	}
	
	// ==================================================================================================
	/**
	* Return the originating nested exception.
	*/
	public Throwable getCause() {
		return cause;
	}
	
	// ==================================================================================================
}
