package com.mia.internal.openapi.io.xmi;

/**
 * Defines the constants used by XMI2 writer/reader
 * 
 */
@Deprecated
class XMI2Constants {
	/** The default XMI namespace prefix */
	public static final String XMI_NAMESPACE_PREFIX = "xmi";

	/** The XMI2 namespace URI */
	public static final String XMI_NAMESPACE_URI = "http://www.omg.org/XMI";

	/** The XMI2 w3c Schema instance namespace. */
	public static final String XML_SCHEMA_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";

	/** The XMI2 root element tag name */
	public static final String XMI_ROOT = "XMI";

	/** The XMI2 documentation element tag name */
	public static final String XMI_DOCUMENTATION = "Documentation";

	/** The XMI2 extension element tag name */
	public static final String XMI_EXTENSION = "Extension";

	/** The start of XMI2 documents specific elements tag names */
	public static final String XMI_DOC_OWNER = "owner";

	/**
	 * These are the names of the documentation entries, continuing from XMI_DOC_OWNER.
	 */
	public static final String XMI_DOC_CONTACT = "contact";

	public static final String XMI_DOC_LONG_DESCRIPTION = "longDescription";

	public static final String XMI_DOC_SHORT_DESCRIPTION = "shortDescription";

	public static final String XMI_DOC_EXPORTER = "exporter";

	public static final String XMI_DOC_EXPORTER_VERSION = "exporterVersion";

	public static final String XMI_DOC_NOTICE = "notice";

	/**
	 * The attribute names below hard-code the "xmi" prefix instead of using XMI_NAMESPACE_PREFIX,
	 * so changing that prefix means changing these names as well.
	 */
	public static final String XMI_ID = "xmi:id";

	public static final String XMI_UUID = "xmi:uuid";

	public static final String XMI_LABEL = "xmi:label";

	public static final String XMI_IDREF = "xmi:idref";

	/**
	 * Unlike the xmi: names around it, href carries no prefix.
	 */
	public static final String XMI_HREF = "href";

	public static final String XMI_VERSION = "xmi:version";

	public static final String XMI_TYPE = "xmi:type";

	/**
	 * Unlike XMI_TYPE, this attribute name carries no prefix.
	 */
	public static final String XML_SCHEMA_TYPE = "type";

	/** The EMF prefix for XMI ids of ECore elements */
	public static final String EMF_ROOT_ID = "/";

	/** The EMF separator for XMI ids of features of Ecore elements */
	public static final String EMF_SEPARATOR_ID = "/@";

	/** The ECore namespace prefix */
	public static final String ECORE_NAMESPACE_PREFIX = "ecore";

	/** The ecore id root */
	public static final String ECORE_ROOT_ID = "/";

	/** The ecore id separator */
	public static final String ECORE_SEPARATOR_ID = "/";

	/** The attribute name used as an id in ecore format */
	public static final String ECORE_ID_ATTRIBUTE = "name";

	/**
	 * Private constructor
	 */
	private XMI2Constants() {
		// do nothing
	}
}
