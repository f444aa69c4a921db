package com.mia.openapi.reflect;

import java.util.List;
import java.util.Map;

/**
 * Representing a CompositeMetamodel
 */
@Deprecated
public interface RefCompositeMetaModel extends RefIMetaModel {
  /**
   * Gets the embedded metamodels in this composite metamodel
   * 
   * @return the embedded metamodels as a map of internal ID and embedded
   *         metamodels
   */
  Map<String, RefIMetaModel> getInternalIdAndMetaModels();

  /**
   * gets the list of references between metamodels.
   * 
   * @return list of references between metamodels.
   */
  List<RefInterModelReference> getWeavingReferences();
}
