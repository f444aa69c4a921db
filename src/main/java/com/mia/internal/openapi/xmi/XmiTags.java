package com.mia.internal.openapi.xmi;

/**
 * Constants for the XML nodes and attributes of the XMI 1.x documents.
 */
@Deprecated
class XmiTags {
	/**
	 * The root node of a XMI document.
	 */
	public static final String XMI_TAG = "XMI"; //$NON-NLS-1$
	/**
	 * The node name for the XMI header part.
	 */
	public static final String HEADER_TAG = "XMI.header"; //$NON-NLS-1$
	/**
	 * The node name for the model elements structure part.
	 */
	public static final String CONTENT_TAG = "XMI.content"; //$NON-NLS-1$
	//
	// The XMI header nodes
	//
	/**
	 * The node for the documentation part.
	 */
	public static final String DOCUMENTATION_TAG = "XMI.documentation"; //$NON-NLS-1$
	/**
	 * The node for the structural model definition in the header.
	 */
	public static final String MODEL_TAG = "XMI.model"; //$NON-NLS-1$
	/**
	 * The child of the model node for the metamodel definition.
	 */
	public static final String METAMODEL_TAG = "XMI.metamodel"; //$NON-NLS-1$
	/**
	 * The child of the model node for the metametamodel definition.
	 */
	public static final String METAMETAMODEL_TAG = "XMI.metametamodel"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String OWNER_TAG = "XMI.owner"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String CONTACT_TAG = "XMI.contact"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String LONG_DESCRIPTION_TAG = "XMI.longDescription"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String SHORT_DESCRIPTION_TAG = "XMI.shortDescription"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String EXPORTER_TAG = "XMI.exporter"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String EXPORTER_VERSION_TAG = "XMI.exporterVersion"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String EXPORTER_ID_TAG = "XMI.exporterID"; //$NON-NLS-1$
	/**
	 * One of the documentation nodes.
	 */
	public static final String NOTICE_TAG = "XMI.notice"; //$NON-NLS-1$
	/**
	 * The tag of the XMI extension node.
	 */
	public static final String EXTENSION_TAG = "XMI.extension"; //$NON-NLS-1$
	/**
	 * The XMI id attribute of XMI nodes.
	 */
	public static final String ID_ATTR = "xmi.id"; //$NON-NLS-1$
	/**
	 * The attribute xmi.uuid on XMI nodes.
	 */
	public static final String UUID_ATTR = "xmi.uuid"; //$NON-NLS-1$
	/**
	 * The attribute xmi.label on XMI nodes.
	 */
	public static final String LABEL_ATTR = "xmi.label"; //$NON-NLS-1$
	/**
	 * The attribute xmi.idref of XMI nodes.
	 */
	public static final String IDREF_ATTR = "xmi.idref"; //$NON-NLS-1$
	/**
	 * The reference attribute used for XMI element references.
	 */
	public static final String HREF_ATTR = "href"; //$NON-NLS-1$
	/**
	 * The attribute to indicate the version used for the document.
	 */
	public static final String VERSION_ATTR = "xmi.version"; //$NON-NLS-1$
	/**
	 * The attribute for the value if a feature is written as an element.
	 */
	public static final String VALUE_ATTR = "xmi.value"; //$NON-NLS-1$
	/**
	 * The XMI attribute for node type.
	 */
	public static final String TYPE_ATTR = "xmi.type"; //$NON-NLS-1$
	/**
	 * The time stamp attribute.
	 */
	public static final String TIMESTAMP_ATTR = "timestamp"; //$NON-NLS-1$
	/**
	 * Avoid instantiation.
	 */
	private XmiTags() {
	}
}
