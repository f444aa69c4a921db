package com.mia.openapi.io.model;

/**
 * Exports model elements to some model persistent format.
 */
@Deprecated
public interface IModelWriter {
}
