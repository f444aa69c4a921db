package com.mia.openapi.reflect;

/**
 * Representing a Classifier
 */
@Deprecated
public interface RefClassifier extends RefModelElement {
  /**
   * gets the owning metamodel.
   * 
   * @return the metamodel
   */
  RefMetaModel getMetaModel();
}
