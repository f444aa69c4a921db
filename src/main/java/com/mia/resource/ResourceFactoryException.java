package com.mia.resource;

/**
 * Exception to be scheduled by the resource factory. 
 * The resource factory sending this exception stops its loading.
 * The displayed message must be as simple as possible.
 * <p>Example </p> 
 * <code>
 *  throw new ResourceFactoryException(
 *    "res : " + res.getFileName() + " could not be found"
 *  );
 * </code>
 */
public class ResourceFactoryException extends RuntimeException {

	/**
	 * ctor.
	 * @param message the message associated with this exception
	 */
	public ResourceFactoryException(final String message) {
		// Unchecked, so a factory can throw it without declaring it. ConnectorException.getMessage
		// shows this message in place of its own.
		super(message);
	}
	
}
