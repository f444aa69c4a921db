package com.mia.openapi.reflect;

/**
 * Representing an IMetamodel
 */
@Deprecated
public interface RefIMetaModel extends RefModelElement {
  /**
   * gets the model ID.
   * 
   * @return the model ID
   */
  String getID();

  /**
   * gets the string that represents the version of the metamodel.
   * 
   * @return the version of the metamodel
   */
  String getVersion();

  /**
   * Indicates whether the Metamodel is a composite.
   * 
   * @return true if so
   */
  boolean isComposite();
}
