package com.mia.openapi.reflect;

import java.util.List;

/**
 * Representing an Enumeration
 */
@Deprecated
public interface RefEnumeration extends RefDataType {
  /**
   * retrieves all the enumeration literals.
   * 
   * @return enumeration literals
   */
  List getLiterals();

  /**
   * Indicates whether a string is a literal.
   * 
   * @param literal
   *          literal to test
   * @return true if so.
   */
  boolean isLiteral(String literal);
}
