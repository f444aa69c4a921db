package com.mia.common;

/**
 * a resolvable objects needs to be registered to a resolve resolveManager in order to be resolved.
 * 
 */
public interface Resolvable extends Manageable {

  /**
   * Property name for changes to getLastError(). The value is a ResolveException, which carries
   * its source and whether it is an error or a warning, so hasError() and hasWarning() can be
   * answered from it.
   */
  static final String PROPERTY_LAST_ERROR = "lastError";

  /**
   * The last error found durring the resolve process.
   * 
   * @return The error found, null instead.
   */
  public ResolveException getLastError();

  /**
   * State of object when resolution was done.
   * 
   * @return true if there is an error.
   */
  public boolean hasError();

  /**
   * State of object when resolution was done.
   * 
   * @return true if there is a warning.
   */
  public boolean hasWarning();

  /**
   * A resolvable is said to be lightweight, when a direct changes to the Resolvable does not need to trigger a resolve
   * The resolve of its dependencies. Indeed some direct changes reflected to the model do not need a full resolve.
   * 
   * @return true if the resolvble object is lightweight, i.e. it doesn't need to trigger an immediate modification of
   * its dependencies.
   */
  public boolean isLightweightResolvable();

  /**
   * Can the object be resolved;
   * 
   * @return true if the object can be resolved; otherwise the method {@link #resolve()} will not do anything.
   */
  public boolean isResolvable();

  /**
   * Tries to resolve an object. Resolve is a synchronous operation and is not performed on another thread. The thread
   * running this method is not necessarily the UI thread.
   * 
   * @return true if the object is resolved fine, if it was already resolved or if it is not resolvable.
   * 
   * @see #isResolvable()
   */
  public boolean resolve();

  /**
   * Performs a direct setter on resolvable attribute.
   * 
   * @param state
   */
  public void setResolvable(boolean state);

  // ----------------
  // Low level
  // TODO : Those methods can be moved as you don't need to manipulate the resolveManager when using them

  public ResolveManager getResolveManager();
}
