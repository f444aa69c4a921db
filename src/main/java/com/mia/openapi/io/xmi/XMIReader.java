package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.util.Collection;

/**
 * A general XMI reader.
 */
@Deprecated
public abstract class XMIReader {
	private RefMetaModel metaModel;

	/**
	 * Created on demand by getHandler; null until then or after setHandler(null).
	 */
	private XMIReaderHandler handler;

	/**
	 * Null by default and, unlike the handler, never created on demand, so getURIResolver can
	 * return null.
	 */
	private URIResolver uriResolver;

	/**
	 * Constructor.
	 */
	protected XMIReader(final RefMetaModel metaModel) {
		this.metaModel = metaModel;
	}

	/**
	 * @return the metamodel this reader is based on
	 */
	protected RefMetaModel getMetaModel() {
		return this.metaModel;
	}

	/**
	 * Returns the reader handler. If no handler is set, it creates an optimal one.
	 * 
	 * @return the current handler
	 */
	public XMIReaderHandler getHandler() {
		// Also runs after setHandler(null), so passing null restores a fresh default handler
		// instead of leaving the reader without one.
		if (this.handler == null) {
			this.handler = createHandler();
		}

		return this.handler;
	}

	/**
	 * @return the handler appropriate to this reader
	 */
	protected abstract XMIReaderHandler createHandler();

	/**
	 * Sets the reader handler. Make sure to call this method before starting reading, otherwise the handler is updated but does not work.
	 * 
	 * @param newHandler
	 *            the new handler
	 */
	public void setHandler(final XMIReaderHandler newHandler) {
		// Takes effect only for reads started afterwards; null makes the next getHandler call
		// create a default.
		this.handler = newHandler;
	}

	/**
	 * This method is called to get a property. Properties are XMI version specific and that is why this method is implementation specific. It is must be
	 * called before reading starts. Otherwise, the set property is not taken into account.
	 * 
	 * @param name
	 *            the name of the property
	 * @return the value of the property
	 */
	public String getProperty(final String name) {
		// the default implementation does not support any properties.
		return null;
	}

	/**
	 * This method is called to set a property. Properties are XMI version specific and that is why this method is implementation specific. It is must be
	 * called before reading starts. Otherwise, the set property is not taken into account.
	 * 
	 * @param name
	 *            the name of the property
	 * @param value
	 *            the value of the property
	 */
	public void setProperty(final String name, final String value) {
		// the default implementation does not support any properties.
	}

	/**
	 * @return the XMI version as runtime represented
	 */
	public abstract XMIVersion getVersion();

	/**
	 * Reads one or more MIA model elements from a document.
	 * 
	 * @param file
	 *            the document
	 * @param factory
	 *            the MIA object factory
	 * @return the collection of model element objects
	 * @throws IOException
	 *             IO problems
	 * @throws XMIException
	 *             XMI problems
	 */
	public abstract Collection read(URI file, MIAObjectFactory factory) throws IOException, XMIException;

	public URIResolver getURIResolver() {
		// May return null; references across documents need a resolver set before reading.
		return this.uriResolver;
	}

	/**
	 * Sets a URI resolver for resolving URI references to XMI elements from documents. This is needed for references across several documents.
	 * 
	 * @param newResolver
	 *            the new resolver, can by null
	 */
	public void setURIResolver(final URIResolver newResolver) {
		this.uriResolver = newResolver;
	}
}
