package com.mia.openapi.io.xmi;

import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.util.Collection;

/**
 * A general XMI writer.
 */
@Deprecated
public abstract class XMIWriter {
	private RefMetaModel metaModel;

	private XMIWriterHandler handler;

	private IDProvider idProvider;

	/**
	 * Created on demand by getHandler; getProperty and setProperty also force its creation. No
	 * setter exists, so it lasts for the lifetime of the writer.
	 */
	private XMIHeader header;

	/**
	 * Constructor
	 * 
	 * @param metaModel
	 *            the meta model for validating the elements
	 */
	protected XMIWriter(final RefMetaModel metaModel) {
		this.metaModel = metaModel;
	}

	/**
	 * @return the meta model for validating the elements
	 */
	protected RefMetaModel getMetaModel() {
		return this.metaModel;
	}

	/**
	 * Returns the currently installed writer handler. If there is none, it creates one. This handler handles fatale problems preventing the write operation to
	 * complete.
	 * 
	 * @return the current handler
	 */
	public XMIWriterHandler getHandler() {
		// Also runs after setHandler(null), so null restores a fresh default handler.
		if (this.handler == null) {
			this.handler = createHandler();
		}

		return this.handler;
	}

	/**
	 * @return the handler appropriate to this writer
	 */
	protected abstract XMIWriterHandler createHandler();

	/**
	 * Sets the handler handling fatale problems preventing the write operation to complete.
	 * 
	 * @param newHandler
	 *            the new handler
	 */
	public void setHandler(final XMIWriterHandler newHandler) {
		this.handler = newHandler;
	}

	/**
	 * @return the runtime representation of the current XMI version
	 */
	public abstract XMIVersion getVersion();

	/**
	 * @return the currently installed ID provider
	 */
	public IDProvider getIDProvider() {
		// Also runs after setIDProvider(null), so null restores a fresh default provider instead
		// of disabling ID generation.
		if (this.idProvider == null) {
			this.idProvider = createIDProvider();
		}

		return this.idProvider;
	}

	/**
	 * @return the ID provider appropriate to this writer
	 */
	protected abstract IDProvider createIDProvider();

	/**
	 * Sets the ID provider to be used for generating IDs.
	 * 
	 * @param newProvider
	 *            the new provider
	 */
	public void setIDProvider(final IDProvider newProvider) {
		this.idProvider = newProvider;
	}

	/**
	 * @return the currently installed XMI header
	 */
	public XMIHeader getHeader() {
		// Created once and kept, so properties set before write persist into the written header.
		if (this.header == null) {
			this.header = createHeader();
		}

		return this.header;
	}

	/**
	 * This method is called to get a property. Properties are XMI version specific and that is why this method is implementation specific. It is must be
	 * called before writing starts. Otherwise, the set property is not taken into account.
	 * 
	 * @param name
	 *            the name of the property
	 * @return the value of the property
	 */
	public String getProperty(final String name) {
		// Unlike the XMIReader default, this returns "" rather than null for a missing property.
		return getHeader().getProperty(name);
	}

	/**
	 * This method is called to set a property. Properties are XMI version specific and that is why this method is implementation specific. It is must be
	 * called before writing starts. Otherwise, the set property is not taken into account.
	 * 
	 * @param name
	 *            the name of the property
	 * @param value
	 *            the value of the property
	 */
	public void setProperty(final String name, final String value) {
		// A null value is stored as "", which the boolean getters of XMIHeader treat as unset and
		// resolve to their defaults.
		getHeader().setProperty(name, value);
	}

	/**
	 * @return the header appropriate to this writer
	 */
	protected abstract XMIHeader createHeader();

	/**
	 * Writes the given model elements to the given file.
	 * 
	 * @param file
	 *            the desired file
	 * @param contents
	 *            the collection of model elements
	 * @throws IOException
	 *             IO problems
	 * @throws XMIException
	 *             XMI problems
	 */
	public abstract void write(URI file, Collection contents) throws IOException, XMIException;
}
