/*
 * Checked exception for XMI reading and writing that can carry a cause and a parser position.
 */
package com.mia.openapi.io.xmi;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Locator;

@Deprecated
public class XMIException extends Exception {
	private Throwable cause;

	public XMIException(String message) {
		super(message);
	}

	public XMIException(String message, Throwable cause) {
		super(message);

		this.cause = cause;
	}

	private static final String getMessage(String message, URI uri, Locator locator) {
		if(locator == null)
			return message;

		return "Error in "+uri.getSystemID()+" at line "+locator.getLineNumber()+", column "+locator.getColumnNumber()+" :\n"+message;
	}

	public XMIException(String message, URI uri, Locator locator, Throwable cause) {
		super(getMessage(message, uri, locator));

		this.cause = cause;
	}

	public void printStackTrace(PrintStream s) {
		if(cause != null) {
			s.print(this);

			cause.printStackTrace(s);
		} else {
			super.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintWriter s) {
		if(cause != null) {
			s.print(this);

			cause.printStackTrace(s);
		} else {
			super.printStackTrace(s);
		}
	}
}
