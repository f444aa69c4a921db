package com.mia.openapi.reflect;

/**
 * Representing a Model Element
 */
@Deprecated
public interface RefModelElement extends Comparable {

  /**
   * gets the name of the element.
   * 
   * @return the name of the element
   */
  String getName();

  /**
   * gets the label of the element.
   * 
   * @return the string representing the label of the element
   */
  String getLabel();
}
