package com.mia.resource;

/**
 * This exception is thrown when a {@link MiaResourceSet} fails to load, save or reload a model.
 */
public class ConnectorException extends Exception {

    /**
     * Constructs a new exception with the specified cause.
     * 
     * @param cause
     *            the wrapped exception cause.
     */
    public ConnectorException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a new exception with the specified detail message.
     * 
     * @param message
     *            the detail message
     */
    public ConnectorException(String message) {
        super(message);
    }

    /**
     * Returns the <code>Throwable</code> message for this <code>Exception</code>.
     * <p>
     * If the cause of this exception is a {@link ResourceFactoryException}, the message of the cause is returned.
     * <p>
     * In all other cases, the message of this exception will be returned.
     * 
     * @return String the <code>Throwable</code> message for this <code>Exception</code>.
     */
    @Override
    public String getMessage() {
        // Factory errors already carry the message meant for the user, so it is returned as is.
        // Otherwise the Throwable(cause) constructor has set the message to cause.toString().
        if (getCause() instanceof ResourceFactoryException) {
            return getCause().getMessage();
        } else {
            return super.getMessage();
        }
    }

    /**
     * Returns a short description of this exception.
     * <p>
     * If there is a cause that is not a {@link ResourceFactoryException}, the message of the cause is returned,
     * followed by the first element of its stack trace if there is one.
     * <p>
     * In all other cases, the result of {@link #getMessage()} will be returned.
     * 
     * @return String a short description of this exception
     */
    @Override
    public String toString() {
        // Without a cause, or with a factory cause, only the message is returned, without the
        // class-name prefix that Throwable.toString() adds.
        if (getCause() == null || getCause() instanceof ResourceFactoryException) {
            return getMessage();
        } else {
            String message = getCause().getMessage();
            // A stack trace can be empty, hence the length check; otherwise the top frame is
            // appended after " / ".
            if (getCause().getStackTrace().length > 0) {
                message += " / " + getCause().getStackTrace()[0];
            }
            return message;
        }
    }

}
