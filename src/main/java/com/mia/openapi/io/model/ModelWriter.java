package com.mia.openapi.io.model;

import java.io.File;
import java.util.Collection;

/**
 * This class is the root class for all output connectors.
 */
@Deprecated
public abstract class ModelWriter extends Connector implements IModelWriter {
	/**
	 * Stays null until setContext is called, so subclasses must not rely on it earlier.
	 */
	private ModelWriterContext context;

	public ModelWriterContext getContext() {
		return context;
	}

	public void setContext(ModelWriterContext context) {
		this.context = context;
	}

	/**
	 * Waits for a collection of MIAObject and write it in the specific model persistent format
	 */
	public abstract void writeModel(File specificModelResource, Collection miaObjects) throws ConnectorException;
}
