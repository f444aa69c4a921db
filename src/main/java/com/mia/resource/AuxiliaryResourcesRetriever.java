package com.mia.resource;

import java.util.List;

import org.eclipse.emf.ecore.resource.Resource;

/**
 * Tools to retrieve the auxiliary resources needed for a manipulated one.
 */
public interface AuxiliaryResourcesRetriever {
  /**
   * get the resources needed for the pNeedingR resource to run correctly.
   * 
   * @param pNeedingR
   *          the resource in need
   * @return a list of resources needed by
   */
  public List<Resource> getAuxiliaryResources(Resource pNeedingR);
}
