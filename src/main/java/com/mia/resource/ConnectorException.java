package com.mia.resource;

/**
 * This is exception by default thrown by
 * {@link MiaResourceFactory#loadMiaResource}. This wraps another exception and
 * this class gathers useful messages to be displayed to the user.
 * 
 */
public class ConnectorException extends Exception {
  /**
   * creates an exception that wrap a throwable exception.
   * 
   * @param pCause
   *          wrapped exception
   */
  public ConnectorException(Throwable pCause) {
    super(pCause);
  }

  /**
   * creates an exception from a message.
   * 
   * @param pMessage
   *          message
   */
  public ConnectorException(String pMessage) {
    super(pMessage);
  }

  /**
   * A ResourceFactoryException cause carries a message meant for the user, so that message is
   * returned instead of the wrapper's.
   */
  @Override
  public String getMessage() {
    if (getCause() instanceof ResourceFactoryException) {
      return getCause().getMessage();
    } else {
      return super.getMessage();
    }
  }

  /**
   * For other causes this gives the cause message plus its first stack frame, e.g. "msg /
   * pkg.Cls.m(Cls.java:12)". Without a cause, getMessage is used.
   */
  @Override
  public String toString() {
    String str = null;
    if (getCause() != null && !(getCause() instanceof ResourceFactoryException)) {
      str = getCause().getMessage();
      if (getCause().getStackTrace().length > 0) {
        str += " / " + getCause().getStackTrace()[0];
      }
    } else {
      str = getMessage();
    }
    return str;
  }

}
