package com.mia.resource;

/**
 * This exception is to be thrown when loading or generating has been aborted by
 * the user.
 *
 */
public class ConnectorAbortedException extends RuntimeException {
}
