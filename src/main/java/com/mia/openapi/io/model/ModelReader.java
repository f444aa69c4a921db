package com.mia.openapi.io.model;

import com.mia.openapi.MIAObjectFactory;

import java.io.File;
import java.util.Collection;

/**
 * This class is the root class for all input connectors.
 */
@Deprecated
public abstract class ModelReader extends Connector implements IModelReader {
	private ModelReaderContext context;

	public ModelReaderContext getContext() {
		return context;
	}

	public void setContext(ModelReaderContext context) {
		this.context = context;
	}

	/**
	 * Read the specific model persistent format and add read objects into
	 * objectFactory
	 */
	public abstract Collection readModel(File specificModelResource, MIAObjectFactory objectFactory) throws ConnectorException;

	/**
	 * The Object overload only casts and delegates to the File version; any other resource type
	 * raises ClassCastException, and null arrives as a null File.
	 */
	@SuppressWarnings("unchecked")
	public Collection readModel(Object specificModelResource, MIAObjectFactory objectFactory) throws ConnectorException {
		return readModel((File)specificModelResource, objectFactory);
	}
}
