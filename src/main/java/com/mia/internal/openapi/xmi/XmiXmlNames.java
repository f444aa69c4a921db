package com.mia.internal.openapi.xmi;

/**
 * Constants for XML node names and attributes used for XMI implementations to
 * avoid hard coded naming inconsistencies.
 */
@Deprecated
class XmiXmlNames {

    /**
     * Holds constants only. The qualified names such as ID_ATTRIBUTE are built from the literal
     * "xmi", not from XMI_PREFIX, so changing XMI_PREFIX leaves them unchanged. PATH_STEP is the
     * same value as PATH_SEPARATOR, and ATTRIBUTE_PATH_PREFIX is PATH_ROOT followed by '@', giving
     * "/@".
     */
    private XmiXmlNames() {
    }

    //
    // General XMI definitions.
    //

    /**
     * <CODE>"xmi"</CODE>. Namespace for the XMI document structures and
     * attributes.
     */
    public static final String XMI_PREFIX = "xmi";
    /**
     * <CODE>"http://www.omg.org/XMI"</CODE>. Namespace uri for the XMI
     * document structures and attributes.
     */
    public static final String XMI_NAMESPACE_URI = "http://www.omg.org/XMI";
    /**
     * <CODE>"http://www.w3.org/2001/XMLSchema-instance"</CODE>. Namespace
     * uri for the XML schema instance attributes.
     */
    public static final String XSI_NAMESPACE_URI = "http://www.w3.org/2001/XMLSchema-instance";
    /**
     * <CODE>"XMI"</CODE>. The root node of the XMI document.
     */
    public static final String XMI_ROOT_NAME = "XMI";
    //
    // The XMI name tags of the header.
    //
    /**
     * <CODE>"Documentation"</CODE>. XMI header node
     */
    public static final String DOCUMENTATION_NAME = "Documentation";
    /**
     * <CODE>"Extension"</CODE>. XMI header element
     */
    public static final String EXTENSION_NAME = "Extension";
    /**
     * <CODE>"owner"</CODE>. XMI documentation element
     */
    public static final String OWNER_NAME = "owner";
    /**
     * <CODE>"contact"</CODE>. XMI documentation element
     */
    public static final String CONTACT_NAME = "contact";
    /**
     * <CODE>"longDescription"</CODE>. XMI documentation element
     */
    public static final String LONG_DESCRIPTION_NAME = "longDescription";
    /**
     * <CODE>"shortDescription"</CODE>. XMI documentation element
     */
    public static final String SHORT_DESCRIPTION_NAME = "shortDescription";
    /**
     * <CODE>"exporter"</CODE>. XMI documentation element
     */
    public static final String EXPORTER_NAME = "exporter";
    /**
     * <CODE>"exporterVersion"</CODE>. XMI documentation element
     */
    public static final String EXPORTER_VERSION_NAME = "exporterVersion";
    /**
     * <CODE>"notice"</CODE>. XMI documentation element
     */
    public static final String NOTICE_NAME = "notice";
    /**
     * <CODE>"xmi:id"</CODE>. XMI attribute name. refers to
     * XmiXmlNames#XMI_PREFIX namespace
     */
    public static final String ID_ATTRIBUTE = "xmi" + ':' + "id";
    /**
     * <CODE>"xmi:uuid"</CODE>. XMI attribute name. refers to
     * XmiXmlNames#XMI_PREFIX namespace
     */
    public static final String UUID_ATTRIBUTE = "xmi" + ':' + "uuid";
    /**
     * <CODE>"xmi:label"</CODE>. XMI attribute name. refers to
     * XmiXmlNames#XMI_PREFIX namespace
     */
    public static final String LABEL_ATTRIBUTE = "xmi" + ':' + "label";
    /**
     * <CODE>"xmi:idref"</CODE>. XMI attribute name. refers to
     * XmiXmlNames#XMI_PREFIX namespace
     */
    public static final String IDREF_ATTRIBUTE = "xmi" + ':' + "idref";
    /**
     * <CODE>"href"</CODE>. XMI attribute name.
     */
    public static final String HREF_ATTRIBUTE = "href";
    /**
     * <CODE>"xmi:version"</CODE>. XMI attribute name. refers to
     * XmiXmlNames#XMI_PREFIX namespace
     */
    public static final String VERSION_ATTRIBUTE = "xmi" + ':' + "version";
    /**
     * <CODE>"xmi:type"</CODE>. XMI attribute name. refers to
     * XmiXmlNames#XMI_PREFIX namespace
     */
    public static final String TYPE_ATTRIBUTE = "xmi" + ':' + "type";
    /**
     * <CODE>"type"</CODE>. Type attribute name.
     */
    public static final String TYPE_NAME = "type";
    /**
     * <CODE>"/"</CODE>. The path root of the XMI document which starts at
     * the root node.
     */
    public static final String PATH_ROOT = "/";
    /**
     * <CODE>"/@"</CODE>. The path step prefix for an attribute definition in
     * the XMI document
     */
    public static final String ATTRIBUTE_PATH_PREFIX = PATH_ROOT + '@';
    /**
     * <CODE>"ecore"</CODE>. The XMI namespace prefix for Ecore specific XMI
     * attributes.
     */
    public static final String ECORE_PREFIX = "ecore";
    /**
     * <CODE>"/"</CODE>. Separator character of XPath like paths.
     */
    public static final String PATH_SEPARATOR = "/";
    /**
     * <CODE>"/"</CODE>. Separator character of XPath like paths.
     */
    public static final String PATH_STEP = PATH_SEPARATOR;
    /**
     * <CODE>"name"</CODE>. The qualifying attribute name of metamodel defined
     * elements and attributes.
     */
    public static final String NAME_ATTRIBUTE = "name";
}
