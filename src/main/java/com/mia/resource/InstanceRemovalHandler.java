package com.mia.resource;

import org.eclipse.emf.ecore.EObject;

/**
 * Handler used to manage the removal of instances.<br>
 *
 */
public interface InstanceRemovalHandler {

  /**
   * Removes the instance from the handled Resource.
   * <br>An alreadyLocked subclass should implement this method.
   * @param pInstance instance to remove
   */
  public void removeInstance(EObject pInstance);
}
