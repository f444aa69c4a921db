package com.mia.resource;

/***
 * Unchecked exception for errors raised while loading or saving a MiaResource.
 * 
 */
public class ResourceFactoryException extends RuntimeException {

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param message
     *            the detail message
     */
    public ResourceFactoryException(String message) {
        // Unchecked, so it can leave factory code without throws clauses. When it is the cause of
        // a ConnectorException, its message is the one shown.
        super(message);
    }

}
