package com.mia.openapi.reflect;

/**
 * Representing an Primitive
 */
@Deprecated
public interface RefPrimitive extends RefDataType {
  /**
   * indicates whether the primitive type is a string
   * 
   * @return true if so.
   */
  boolean isString();

  /**
   * indicates whether the primitive type is a boolean.
   * 
   * @return true if so.
   */
  boolean isBoolean();

  /**
   * indicates whether the primitive type is an integer.
   * 
   * @return true if so.
   */
  boolean isInteger();

  /**
   * indicates whether the primitive type is a float.
   * 
   * @return true if so.
   */
  boolean isFloat();

  /**
   * indicates whether the parameter is the default value of underlying data of
   * the primitive type.
   * 
   * @param value
   *          the value to test
   * @return true if so.
   */
  boolean isPrimitiveDefaultValue(Object value);
}
