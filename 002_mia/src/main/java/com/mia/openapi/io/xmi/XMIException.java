/*
 * Checked exception for XMI processing that keeps an optional cause in its own field and, when a
 * SAX locator is given, prefixes the message with the system ID, line and column. Whenever a cause
 * is set, the printStackTrace overrides print this exception's text followed by the cause's stack
 * trace in place of this exception's own trace.
 */
package com.mia.openapi.io.xmi;

import java.io.PrintStream;
import java.io.PrintWriter;

import org.xml.sax.Locator;

/**
 * Exception raised while processing XMI.
 */
@Deprecated
public class XMIException extends Exception {
	// ==================================================================================================
	/**
	 * The extracted exception.
	 */
	private Throwable cause;
	
	// ==================================================================================================
	/**
	 * Constructor when no throwable is available.
	 */
	public XMIException(String message) {
		super(message);
	}
	
	// ==================================================================================================
	/**
	 * Constructor when no location is available.
	 */
	public XMIException(String message, Throwable cause) {
		// The cause is kept only in this field, not handed to the superclass; the printStackTrace
		// overrides below read it.
		super(message);
		this.cause = cause;
	}
	
	// ==================================================================================================
	/**
	 * Prefix the message with the document location, if known.
	 */
	private final static String formatLocatedMessage(String message, URI uri, Locator locator) {
		if (locator == null) {
			return message;
		}
		else {
			return "Error in " + uri.getSystemID() + " at line " + locator.getLineNumber() + ", column " + locator.getColumnNumber() + " :\n" + message;
		}
	}
	
	/**
	 * Constructor when a document is attempted.
	 */
	public XMIException(String message, URI uri, Locator locator, Throwable cause) {
		super(formatLocatedMessage(message, uri, locator));
		this.cause = cause;
	}
	
	// ==================================================================================================
	public void printStackTrace(PrintStream output) {
		if (cause != null) {
			// print(this) writes toString, the class name and message, with no line break before
			// the cause's trace.
			output.print(this);
			cause.printStackTrace(output);
		}
		else {
			super.printStackTrace(output);
		}
	}
	
	public void printStackTrace(PrintWriter output) {
		if (cause != null) {
			output.print(this);
			cause.printStackTrace(output);
		}
		else {
			super.printStackTrace(output);
		}
	}
	
	// ==================================================================================================
}
