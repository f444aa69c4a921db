package com.mia.openapi.reflect;

/**
 * Representing an Attribute
 */
@Deprecated
public interface RefAttribute extends RefFeature {

}
