package com.mia.openapi.io.xmi;

import com.mia.internal.openapi.io.xmi.XMIWriterFactoryImpl;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * A factory for obtaining XMI writers version dependent.
 */
@Deprecated
public class XMIWriterFactory {
	/**
	 * Fixed at construction; unlike XMIReaderFactory there is no setter.
	 */
	private RefMetaModel metaModel;

	/**
	 * Constructor.
	 * 
	 * @param metaModel
	 *            the metamodel available for writing
	 */
	public XMIWriterFactory(final RefMetaModel metaModel) {
		this.metaModel = metaModel;
	}

	/**
	 * @return the used metamodel
	 */
	protected RefMetaModel getMetaModel() {
		return this.metaModel;
	}

	/**
	 * Returns a new writer for the given version.
	 * 
	 * @param version
	 *            the runtime representation of the current XMI version
	 * @return a new writer
	 * @throws UnsupportedXMIVersionException
	 *             the version is not supported
	 */
	public XMIWriter newWriter(final XMIVersion version) throws UnsupportedXMIVersionException {
		// Each call returns a new writer bound to this factory's metamodel; unsupported versions
		// raise UnsupportedXMIVersionException.
		return XMIWriterFactoryImpl.newWriter(version, getMetaModel());
	}
}
