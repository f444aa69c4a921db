package com.mia.openapi.io.xmi;

import com.mia.internal.openapi.io.xmi.XMIReaderFactoryImpl;
import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
public class XMIReaderFactory {
	/**
	 * Not final; setMetaModel can replace it, which affects only readers created afterwards.
	 */
	private RefMetaModel metaModel;

	/**
	 * Constructor.
	 * 
	 * @param metaModel
	 *            the metamodel available for reading documents
	 */
	public XMIReaderFactory(final RefMetaModel metaModel) {
		this.metaModel = metaModel;
	}

	/**
	 * @return the used metamodel
	 */
	protected RefMetaModel getMetaModel() {
		return this.metaModel;
	}

	public void setMetaModel(final RefMetaModel refMetaModel) {
		metaModel = refMetaModel;
	}

	/**
	 * Returns a new reader for the given version, based on the metamodel of this factory.
	 * 
	 * @param version
	 *            the runtime representation of the current XMI version
	 * @return a new reader
	 * @throws UnsupportedXMIVersionException
	 *             the version is not supported
	 */
	public XMIReader newReader(final XMIVersion version) throws UnsupportedXMIVersionException {
		// Each call builds a new reader from the metamodel current at call time.
		return XMIReaderFactoryImpl.newReader(version, getMetaModel());
	}
}
