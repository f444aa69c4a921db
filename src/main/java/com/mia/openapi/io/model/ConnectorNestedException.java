/*
 * Wraps a throwable, copying its message and returning it from getCause; the cause must be
 * non-null.
 */
package com.mia.openapi.io.model;

@Deprecated
public class ConnectorNestedException extends ConnectorException {
	private Throwable cause;

	public ConnectorNestedException(Throwable cause) {
		super(cause.getMessage());
		this.cause = cause;
	}

	@Override
	public Throwable getCause() {
		return cause;
	}

}
