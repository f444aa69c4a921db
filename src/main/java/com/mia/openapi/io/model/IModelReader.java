package com.mia.openapi.io.model;

/**
 * Imports model elements from some model persistent format into memory format.
 */
@Deprecated
public interface IModelReader  {

}
