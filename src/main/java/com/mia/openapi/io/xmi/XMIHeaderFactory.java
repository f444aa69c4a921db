package com.mia.openapi.io.xmi;

import com.mia.internal.openapi.io.xmi.XMIHeaderFactoryImpl;

import java.io.IOException;

/**
 * Bu interface in içerdiği alanları sadece MOF 1.4 - XMI 1.2 - XSD Schemas
 * - XMI DTD modelleri için kullanılmalıdır.
 */
@Deprecated
public class XMIHeaderFactory {

	/**
	 * Created eagerly and shared; this class holds no state, so one instance serves all callers.
	 */
	private static final XMIHeaderFactory factory = new XMIHeaderFactory();

	public static final XMIHeaderFactory getInstance() {
		return factory;
	}

	/**
	 * Constructor.
	 */
	private XMIHeaderFactory() {
		// empty, prevent instantiation.
	}

	/**
	 * Parses and returns the XMI header. We assume that until the <xmi.content> or </xmi.content> is reached, we are reading the header. This
	 * method reads up until the XMI.content and returns. It works for MOF 1.4 - XMI 1.2 - XMI schemas in XML. Do not call this method for
	 * uml2.MOF-XMI or uml2.XMI documents.
	 * 
	 * @param file
	 *            the XML document
	 * @return the runtime representation of the header
	 * @throws IOException
	 *             IO problems
	 * @throws XMIException
	 *             XMI problems
	 */
	public XMIHeader readHeader(final URI file) throws IOException, XMIException {
		// All parsing is delegated to the static implementation; this wrapper adds nothing to its
		// result or exceptions.
		return XMIHeaderFactoryImpl.readHeader(file);
	}
}
