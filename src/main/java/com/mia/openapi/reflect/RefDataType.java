package com.mia.openapi.reflect;

/**
 * Representing a Data type
 */
@Deprecated
public interface RefDataType extends RefClassifier {

}
