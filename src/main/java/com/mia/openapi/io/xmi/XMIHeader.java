package com.mia.openapi.io.xmi;

import java.util.Properties;

/**
 * Bu interface in içerdiği alanları sadece MOF 1.4 - XMI 1.2 - XSD Schemas
 * - XMI DTD modelleri için kullanılmalıdır.
 */
@Deprecated
public abstract class XMIHeader {
	/**
	 * The property for getting/setting the contact of the XMI document producer.
	 */
	public static final String DOC_CONTACT = "xmi.header.docContact";

	/**
	 * The property for getting/setting the name of the XMI document producer.
	 */
	public static final String DOC_EXPORTER = "xmi.header.docExporter";

	/**
	 * The property for getting/setting the ID of the XMI document producer.
	 */
	public static final String DOC_EXPORTER_ID = "xmi.header.docExporterID";

	/**
	 * The property for getting/setting the version of the XMI document producer.
	 */
	public static final String DOC_EXPORTER_VERSION = "xmi.header.docExporterVersion";

	/**
	 * The property for getting/setting the long description of the XMI document.
	 */
	public static final String DOC_LONG_DESCRIPTION = "xmi.header.docLongDescription";

	/**
	 * The property for getting/setting the notice of the XMI document.
	 */
	public static final String DOC_NOTICE = "xmi.header.docNotice";

	/**
	 * The property for getting/setting the owner of the XMI document.
	 */
	public static final String DOC_OWNER = "xmi.header.docOwner";

	/**
	 * The property for getting/setting the short description of the XMI document.
	 */
	public static final String DOC_SHORT_DESCRIPTION = "xmi.header.docShortDescription";

	/**
	 * The property for getting/setting the name of the meta-metamodel.
	 */
	public static final String METAMETAMODEL_NAME = "xmi.header.metametamodelName";

	/**
	 * The property for getting/setting the version of the meta-metamodel.
	 */
	public static final String METAMETAMODEL_VERSION = "xmi.header.metametamodelVersion";

	/**
	 * The property for getting/setting the name of the metamodel.
	 */
	public static final String METAMODEL_NAME = "xmi.header.metamodelName";

	/**
	 * The property for getting/setting the URI of the namespace.
	 */
	public static final String NAMESPACE_URI = "xmi.header.namespaceURI";

	/**
	 * The property for getting/setting the prefix of the namespace.
	 */
	public static final String NAMESPACE_PREFIX = "xmi.header.namespacePrefix";

	/**
	 * The property for getting/setting the version of the metamodel.
	 */
	public static final String METAMODEL_VERSION = "xmi.header.metamodelVersion";

	/**
	 * The property for getting/setting the name of the model.
	 */
	public static final String MODEL_NAME = "xmi.header.modelName";

	/**
	 * The property for getting/setting the version of the model.
	 */
	public static final String MODEL_VERSION = "xmi.header.modelVersion";

	/**
	 * The property for getting the timestamp.
	 */
	public static final String TIMESTAMP = "xmi.header.xmiTimestamp";

	/**
	 * The property for getting the XMI version.
	 */
	public static final String XMI_VERSION = "xmi.header.xmiVersion";

	/**
	 * The property for getting/setting of the feature: attributes should be written as elements if true.
	 */
	public static final String WRITE_ATTR_AS_ELEM = "xmi.writer.attrAsElem";

	/**
	 * The property for getting/setting of the feature: associations should be written as elements if true.
	 */
	public static final String WRITE_ASSOC_AS_ELEM = "xmi.writer.assocAsElem";

	/**
	 * The property for getting/setting of the flag: empty attributes should be written if true.
	 */
	public static final String WRITE_EMPTY_ATTR = "xmi.writer.emptyAttr";

	/**
	 * The property for setting whether extensions inside the XMI are preserved.
	 */
	public static final String REWRITE_XMI_EXTENSION = "xmi.writer.extension";

	/**
	 * Fixed at construction and returned unchanged by getXMIVersion; no setter exists, so it may
	 * be null if the subclass passes null.
	 */
	private XMIVersion version;

	/**
	 * Stays null until the first getProperty or setProperty call, so a header that is never
	 * queried allocates no table.
	 */
	private Properties properties;

	/**
	 * Constructor.
	 * 
	 * @param version
	 *            the XMI version identifier
	 */
	protected XMIHeader(final XMIVersion version) {
		this.version = version;
	}

	/**
	 * Returns the table of properties.
	 */
	private Properties getProperties() {
		// Every property access goes through this method, so nothing else needs a null check on
		// the table.
		if (this.properties == null) {
			this.properties = new Properties();
		}

		return this.properties;
	}

	public String getProperty(final String key) {
		final Properties properties = getProperties();

		// Any key not set (including an unknown key) yields "" rather than null. All getters below
		// therefore never return null, and callers test length() instead.
		final String value = properties.getProperty(key);
		if (value != null) {
			return value;
		}

		return "";
	}

	public void setProperty(final String key, final String value) {
		final Properties properties = getProperties();

		// Properties rejects null values with a NullPointerException, so null is stored as "".
		// After that, an explicitly cleared value cannot be told apart from one never set.
		properties.setProperty(key, value != null ? value : "");
	}

	/**
	 * Returns the runtime representation of the implemented XMI version.
	 * 
	 * @return the XMI version
	 */
	public XMIVersion getXMIVersion() {
		return this.version;
	}

	public String getDocContact() {
		return getProperty(DOC_CONTACT);
	}

	public String getDocExporter() {
		return getProperty(DOC_EXPORTER);
	}

	public String getDocExporterID() {
		return getProperty(DOC_EXPORTER_ID);
	}

	public String getDocExporterVersion() {
		return getProperty(DOC_EXPORTER_VERSION);
	}

	public String getDocLongDescription() {
		return getProperty(DOC_LONG_DESCRIPTION);
	}

	public String getDocNotice() {
		return getProperty(DOC_NOTICE);
	}

	public String getDocOwner() {
		return getProperty(DOC_OWNER);
	}

	public String getDocShortDescription() {
		return getProperty(DOC_SHORT_DESCRIPTION);
	}

	public String getMetametamodelName() {
		return getProperty(METAMETAMODEL_NAME);
	}

	public String getMetametamodelVersion() {
		return getProperty(METAMETAMODEL_VERSION);
	}

	public String getMetamodelName() {
		return getProperty(METAMODEL_NAME);
	}

	public String getMetamodelVersion() {
		return getProperty(METAMODEL_VERSION);
	}

	public String getModelName() {
		return getProperty(MODEL_NAME);
	}

	public String getModelVersion() {
		return getProperty(MODEL_VERSION);
	}

	public String getXMITimestamp() {
		return getProperty(TIMESTAMP);
	}

	public String getNamespaceURI() {
		return getProperty(NAMESPACE_URI);
	}

	public String getNamespacePrefix() {
		return getProperty(NAMESPACE_PREFIX);
	}

	public boolean getWriteAttributesAsElements() {
		final String valueAsString = getProperty(WRITE_ATTR_AS_ELEM);
		// An empty value means unset and falls through to the overridable default. Boolean.valueOf
		// gives true only for "true" in any case, so a stored "yes" or "1" reads as false, not as
		// the default.
		if (valueAsString.length() > 0) {
			/*
			 * It is possible this setting is overridden by the document header setting.
			 */
			return Boolean.valueOf(valueAsString).booleanValue();
		}

		return getDefaultWriteAttributesAsElements();
	}

	/**
	 * Default value is false
	 * 
	 * @return {@link Boolean}
	 */
	protected boolean getDefaultWriteAttributesAsElements() {
		return false;
	}

	public boolean getWriteAssociationsAsElements() {
		final String valueAsString = getProperty(WRITE_ASSOC_AS_ELEM);
		// Same rule as attributes: non-empty text wins over the default, and anything but "true"
		// reads as false.
		if (valueAsString.length() > 0) {
			/*
			 * It is possible this setting is overridden by the document header setting.
			 */
			return Boolean.valueOf(valueAsString).booleanValue();
		}

		return getDefaultAssociationsAsElements();
	}

	protected boolean getDefaultAssociationsAsElements() {
		// Associations default to true, unlike attributes and empty attributes, which default to
		// false.
		return true;
	}

	public boolean getWriteEmptyAttributes() {
		final String valueAsString = getProperty(WRITE_EMPTY_ATTR);
		// Same rule: non-empty text wins over the default, and anything but "true" reads as false.
		if (valueAsString.length() > 0) {
			/*
			 * It is possible this setting is overridden by the document header setting.
			 */
			return Boolean.valueOf(valueAsString).booleanValue();
		}

		return getDefaultWriteEmptyAttributes();
	}

	/**
	 * Default value is true. Defines if we preserve the extensions or not.
	 * 
	 * @return {@link Boolean}
	 */
	protected boolean getDefaultWriteExtensions() {
		return true;
	}

	/**
	 * @return extension properties flag whether will write ignored extension elements or not
	 */
	public boolean getWriteExtensions() {
		final String valueAsString = getProperty(REWRITE_XMI_EXTENSION);
		// Same rule: non-empty text wins over the default, and anything but "true" reads as false.
		if (valueAsString.length() > 0) {
			/*
			 * It is possible this setting is overridden by the document header setting.
			 */
			return Boolean.valueOf(valueAsString).booleanValue();
		}
		return getDefaultWriteExtensions();
	}

	protected boolean getDefaultWriteEmptyAttributes() {
		// Defined as protected method to make it overridable in some
		// subclass.
		return false;
	}

	public void setDocContact(final String docContact) {
		setProperty(DOC_CONTACT, docContact);
	}

	public void setDocExporter(final String docExporter) {
		setProperty(DOC_EXPORTER, docExporter);
	}

	public void setDocExporterID(final String docExporterID) {
		setProperty(DOC_EXPORTER_ID, docExporterID);
	}

	public void setDocExporterVersion(final String docExporterVersion) {
		setProperty(DOC_EXPORTER_VERSION, docExporterVersion);
	}

	public void setDocLongDescription(final String docLongDescription) {
		setProperty(DOC_LONG_DESCRIPTION, docLongDescription);
	}

	public void setDocNotice(final String docNotice) {
		setProperty(DOC_NOTICE, docNotice);
	}

	public void setDocOwner(final String docOwner) {
		setProperty(DOC_OWNER, docOwner);
	}

	public void setDocShortDescription(final String docShortDescription) {
		setProperty(DOC_SHORT_DESCRIPTION, docShortDescription);
	}

	public void setMetametamodelName(final String metametamodelName) {
		setProperty(METAMETAMODEL_NAME, metametamodelName);
	}

	public void setMetametamodelVersion(final String metametamodelVersion) {
		setProperty(METAMETAMODEL_VERSION, metametamodelVersion);
	}

	public void setMetamodelName(final String metamodelName) {
		setProperty(METAMODEL_NAME, metamodelName);
	}

	public void setMetamodelVersion(final String metamodelVersion) {
		setProperty(METAMODEL_VERSION, metamodelVersion);
	}

	public void setModelName(final String modelName) {
		setProperty(MODEL_NAME, modelName);
	}

	public void setModelVersion(final String modelVersion) {
		setProperty(MODEL_VERSION, modelVersion);
	}

	public void setXMITimestamp(final String timestamp) {
		setProperty(TIMESTAMP, timestamp);
	}

	/**
	 * Both parts are stored; a null for either becomes "", which makes hasNamespace return false.
	 */
	public void setNamespace(final String prefix, final String uri) {
		setProperty(NAMESPACE_PREFIX, prefix);
		setProperty(NAMESPACE_URI, uri);
	}

	/**
	 * Sets the attributes as element value
	 * 
	 * @param attributesMayBeWrittenAsElements
	 */
	public void setWriteAttributesAsElements(final boolean attributesMayBeWrittenAsElements) {
		// Stores "true" or "false", the only strings the getter maps back exactly. Once this is
		// called, getDefaultWriteAttributesAsElements is no longer consulted.
		setProperty(WRITE_ATTR_AS_ELEM, "" + attributesMayBeWrittenAsElements);
	}

	/**
	 * Sets the associations as element value
	 * 
	 * @param associationsMayBeWrittenAsElements
	 */
	public void setWriteAssociationsAsElements(final boolean associationsMayBeWrittenAsElements) {
		setProperty(WRITE_ASSOC_AS_ELEM, "" + associationsMayBeWrittenAsElements);
	}

	/**
	 * Sets write empty attribute value
	 * 
	 * @param emptyAttributesMayBeWritten
	 */
	public void setWriteEmptyAttributes(final boolean emptyAttributesMayBeWritten) {
		setProperty(WRITE_EMPTY_ATTR, "" + emptyAttributesMayBeWritten);
	}

	/**
	 * Sets rewrite xmi extension flag
	 * 
	 * @param rewriteExtensionSection
	 */
	public void setWriteExtensions(final boolean rewriteExtensionSection) {
		setProperty(REWRITE_XMI_EXTENSION, "" + rewriteExtensionSection);
	}

	/**
	 * Determines whether the metamodel defines a namespace. Its result is based on the presence of the namespace URI and prefix.
	 * 
	 * @return 'true' if the namespace is defined.
	 */
	public boolean hasNamespace() {
		// Both parts must be non-empty; a URI without a prefix counts as no namespace.
		return getNamespaceURI().length() > 0 && getNamespacePrefix().length() > 0;
	}
}
