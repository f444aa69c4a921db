package com.mia.openapi.io.model;

import com.mia.openapi.MIAObjectFactory;

import java.io.File;
import java.util.Collection;

/**
 * The model reader reads a source to create a model.<br>
 *
 * ModelReader can also receive some parameters (filenames, URI, etc...) addressed as properties,
 * retreived in the instance's 'properties', through the property methods. For example, a model
 * reader to a read UML XMI model could have a 'file.names' attribute containing a list of files
 * to read.
 *
 * This abstract class may be used instead of the interface to facilitate properties managements.
 */
@Deprecated
public abstract class ModelReader extends Connector implements IModelReader {
	// ==================================================================================================
	/**
	* The associated context.
	*/
    private ModelReaderContext context;

	// ==================================================================================================
	/**
	* Return the current context.
	*/
    public ModelReaderContext getContext() {
    	// Null until setContext is called.
    	return context;
    }

	/**
	* Initialize the context.
	*/
	public void setContext(ModelReaderContext newContext) {
		context = newContext;
	}

	// ==================================================================================================
	/**
	* Read a model with the given source.
	*/
	public abstract Collection readModel(File source, MIAObjectFactory factory) throws ConnectorException;

	/**
	 * Accepts any source but casts it to File, so a non-File source throws ClassCastException.
	 */
	public Collection readModel(Object source, MIAObjectFactory factory) throws ConnectorException {
		// Delegates to the File overload that subclasses must implement.
		return readModel((File) source, factory);
	}

	// ==================================================================================================
}
