package com.mia.common;

/**
 * This class allows to link two resolvables with a technical dependency. A ResolvableReference is a reference between 2
 * resolvable objects : - the client is the source of the reference, i.e the object that needs a target. It could be
 * linked to several reference. - the supplier is the target of a reference and could be referenced by several clients.
 * 
 */
public interface ResolvableReference {

  /**
   * Property name for events about a reference between a client and its supplier.
   */
  public static final String PROPERTY_REFERENCE = "reference";

  /**
   * Property name for a change of supplier. getSupplier() may return null when the supplier does
   * not exist, so listeners should check hasSupplier() first.
   */
  static final String PROPERTY_SUPPLIER = "supplier";

  // TODO rename by getReferencer()
  public Resolvable getClient();

  // TODO rename by getReferenced()
  /**
   * @return The supplier of the reference or null if the supplier does not exist.
   */
  public Resolvable getSupplier();

  /**
   * @return True if The supplier of the reference. It is determined by intrinsic method the supplier existence (not risky solution than {@link #getSupplier()}
   */
  public boolean hasSupplier();

  /**
   * Is the referenced element impacted by the modification of other element in the model
   * 
   * @param element the impacting element
   * @return true if the referenced element can be deduce from other element (for example a path in a file could be the
   * result of a macro define in another file), or the reference is deduced from a macro change
   */
  public boolean isResolvableDependent(Resolvable element);

  // This can occur from a macro change that is on a different resource.
  public boolean isDynamicalyResolved();

  /**
   * Remove a reference from the cache. The client the reference remains true but its value could be unresolved.
   */
  public void remove();

  /**
   * Perform resolution on the client resolvable object. This is equivalent to clientResolvable.resolve(). In case of
   * cache it will use the cached result.
   * 
   * @return true if client is resolved;
   */
  public boolean resolveClient();

  /**
   * Perform resolution on the supplier of the reference. This is equivalent to supplierResolvable.resolve(). In case of
   * cache it will use the cached result.
   * 
   * @return true if supplier is resolved.
   */
  public boolean resolveReference();
}
