package com.mia.openapi.io.model;

import java.io.File;
import java.util.Collection;

/**
 * The model writer writes a model to a destination.<br>
 *
 * ModelWriter can have some Parameters for the writing (filenames, URI, etc...),
 * retreived in the instance's 'properties', through the property methods.
 *
 * This abstract class may be used instead of the interface to facilitate properties managements.
 */
@Deprecated
public abstract class ModelWriter extends Connector implements IModelWriter {
	// ==================================================================================================
	/**
	* The associated context.
	*/
    private ModelWriterContext context;

	// ==================================================================================================
	/**
	* Return the current context.
	*/
    public ModelWriterContext getContext() {
    	// Null until setContext is called.
    	return context;
    }

	/**
	* Initialize the context.
	*/
	public void setContext(ModelWriterContext newContext) {
		// Replaces any previous context. Nothing is merged.
		context = newContext;
	}

	// ==================================================================================================
	/**
	* Write a model to some destination.
	*/
	public abstract void writeModel(File destination, Collection roots) throws ConnectorException;

	// ==================================================================================================
}
