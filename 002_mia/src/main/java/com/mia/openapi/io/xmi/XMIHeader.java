package com.mia.openapi.io.xmi;

import java.util.Properties;

/**
 * An <code>XMIHeader</code> contains meta information about the document
 * and the meta model elements such as names and versions.
 */
@Deprecated
public abstract class XMIHeader
{
  /**
   * Every key below is an entry in one Properties table. Getters turn a missing entry into "", so
   * a header value never reads back as null.
   */
  public final static String DOC_CONTACT = "xmi.header.docContact";
  public final static String DOC_EXPORTER = "xmi.header.docExporter";
  public final static String DOC_EXPORTER_ID = "xmi.header.docExporterID";
  public final static String DOC_EXPORTER_VERSION = "xmi.header.docExporterVersion";
  public final static String DOC_LONG_DESCRIPTION = "xmi.header.docLongDescription";
  public final static String DOC_NOTICE = "xmi.header.docNotice";
  public final static String DOC_OWNER = "xmi.header.docOwner";
  public final static String DOC_SHORT_DESCRIPTION = "xmi.header.docShortDescription";
  public final static String METAMETAMODEL_NAME = "xmi.header.metametamodelName";
  public final static String METAMETAMODEL_VERSION = "xmi.header.metametamodelVersion";
  public final static String METAMODEL_NAME = "xmi.header.metamodelName";
  public final static String NAMESPACE_URI = "xmi.header.namespaceURI";
  public final static String NAMESPACE_PREFIX = "xmi.header.namespacePrefix";
  public final static String METAMODEL_VERSION = "xmi.header.metamodelVersion";
  public final static String MODEL_NAME = "xmi.header.modelName";
  public final static String MODEL_VERSION = "xmi.header.modelVersion";
  public final static String TIMESTAMP = "xmi.header.xmiTimestamp";
  public final static String XMI_VERSION = "xmi.header.xmiVersion";

  /**
   * XMI serializer specific properties
   */
  public final static String WRITE_ATTR_AS_ELEM = "xmi.writer.attrAsElem";
  /**
   * The writer flags share the header's table and are stored as text. An empty value means the
   * subclass default applies; any other value is parsed as a boolean.
   */
  public final static String WRITE_ASSOC_AS_ELEM = "xmi.writer.assocAsElem";
  public final static String WRITE_EMPTY_ATTR = "xmi.writer.emptyAttr";
  public final static String REWRITE_XMI_EXTENSION = "xmi.writer.extension";

  /**
   * This is created on first use by getProperties(). Always go through that method, because the
   * field stays null until something reads or writes a value.
   */
  private Properties properties;
  private XMIVersion version;

  /**
   * Creates an <code>XMIHeader</code> for the given XMI version.
   *
   * @param version The XMI version.
   */
  protected XMIHeader (XMIVersion version)
  {
    // The version is stored as given. Nothing checks it for null or for support.
    this.version = version;
  }

  /**
   * Returns the properties of this XMIHeader.
   *
   * @return The properties.
   */
  private Properties getProperties ()
  {
    // Creating the table lazily means a header that never touches a property never allocates one.
    if (properties == null)
    {
      properties = new Properties();
    }
    return properties;
  }

  /**
   * Returns the value of a property.
   *
   * @param key The key.
   *
   * @return The property value which may be empty.
   */
  public String getProperty (String key)
  {
    // Properties returns null for an absent key. That null is mapped to "", so callers test
    // length() instead of null.
    String property = getProperties().getProperty(key);
    if (property != null)
    {
      return property;
    }
    else
    {
      return "";
    }
  }

  /**
   * Sets the value of a property.
   *
   * @param key   The key.
   * @param value The new value.
   */
  public void setProperty (String key, String value)
  {
    // Properties is a Hashtable and rejects null values, so null is stored as "". Afterwards the
    // key cannot be told apart from one never set. For a flag key, this restores the subclass
    // default.
    getProperties().setProperty(key, (value != null ? value : ""));
  }

  /**
   * Returns the XMI version for this XMIHeader.
   *
   * @return The XMI version.
   */
  public XMIVersion getXMIVersion ()
  {
    return version;
  }

  /**
   * Returns the Document contact.
   *
   * @return The Document contact.
   */
  public String getDocContact ()
  {
    return getProperty(DOC_CONTACT);
  }

  /**
   * Returns the Document exporter.
   *
   * @return The Document exporter.
   */
  public String getDocExporter ()
  {
    return getProperty(DOC_EXPORTER);
  }

  /**
   * Returns the Document exporter's ID.
   *
   * @return The Document exporter's ID.
   */
  public String getDocExporterID ()
  {
    return getProperty(DOC_EXPORTER_ID);
  }

  /**
   * Returns the Document exporter's version.
   *
   * @return The Document exporter's version.
   */
  public String getDocExporterVersion ()
  {
    return getProperty(DOC_EXPORTER_VERSION);
  }

  /**
   * Returns the Document long description.
   *
   * @return The Document long description.
   */
  public String getDocLongDescription ()
  {
    return getProperty(DOC_LONG_DESCRIPTION);
  }

  /**
   * Returns the Document's notice.
   *
   * @return The Document's notice.
   */
  public String getDocNotice ()
  {
    return getProperty(DOC_NOTICE);
  }

  /**
   * Returns the Document's owner.
   *
   * @return The Document's owner.
   */
  public String getDocOwner ()
  {
    return getProperty(DOC_OWNER);
  }

  /**
   * Returns the Document short description.
   *
   * @return The Document short description.
   */
  public String getDocShortDescription ()
  {
    return getProperty(DOC_SHORT_DESCRIPTION);
  }

  /**
   * Returns the meta-metamodel name.
   *
   * @return The meta-metamodel name.
   */
  public String getMetametamodelName ()
  {
    return getProperty(METAMETAMODEL_NAME);
  }

  /**
   * Returns the meta-metamodel version.
   *
   * @return The meta-metamodel version.
   */
  public String getMetametamodelVersion ()
  {
    return getProperty(METAMETAMODEL_VERSION);
  }

  /**
   * Returns the meta model name.
   *
   * @return The meta model name.
   */
  public String getMetamodelName ()
  {
    return getProperty(METAMODEL_NAME);
  }

  /**
   * Returns the meta model version.
   *
   * @return The meta model version.
   */
  public String getMetamodelVersion ()
  {
    return getProperty(METAMODEL_VERSION);
  }

  /**
   * Returns the model name.
   *
   * @return The model name.
   */
  public String getModelName ()
  {
    return getProperty(MODEL_NAME);
  }

  /**
   * Returns the model version.
   *
   * @return The model version.
   */
  public String getModelVersion ()
  {
    return getProperty(MODEL_VERSION);
  }

  /**
   * Returns the XMI timestamp when the XMI document was created.
   *
   * @return The XMI timestamp.
   */
  public String getXMITimestamp ()
  {
    return getProperty(TIMESTAMP);
  }

  /**
   * Returns the namespace URI.
   *
   * @return The namespace URI.
   */
  public String getNamespaceURI ()
  {
    return getProperty(NAMESPACE_URI);
  }

  /**
   * Returns the namespace prefix.
   *
   * @return The namespace prefix.
   */
  public String getNamespacePrefix ()
  {
    return getProperty(NAMESPACE_PREFIX);
  }

  /**
   * Returns whether attributes should be written as elements.
   *
   * @return <code>true</code> when attributes should be written as elements, <code>false</code> otherwise.
   */
  public boolean getWriteAttributesAsElements ()
  {
    String property = getProperty(WRITE_ATTR_AS_ELEM);
    // Only "" selects the default. Other text goes through Boolean.valueOf, which gives true only
    // for "true" in any case. So "yes" or "1" reads as false, not as the default.
    if (property.length() > 0)
    {
      return Boolean.valueOf(property).booleanValue();
    }
    else
    {
      // Subclasses override the default. In this class it is false.
      return getDefaultWriteAttributesAsElements();
    }
  }

  /**
   * Returns whether by default attributes should be written as elements.
   *
   * @return <code>true</code> when attributes should be written as elements, <code>false</code> otherwise.
   */
  protected boolean getDefaultWriteAttributesAsElements ()
  {
    return false;
  }

  /**
   * Returns whether associations should be written as elements.
   *
   * @return <code>true</code> when associations should be written as elements,
   *         <code>false</code> when they only should be written as attributes.
   */
  public boolean getWriteAssociationsAsElements ()
  {
    String property = getProperty(WRITE_ASSOC_AS_ELEM);
    // The same rule applies as for attributes, but here the default comes from
    // getDefaultAssociationsAsElements.
    if (property.length() > 0)
    {
      return Boolean.valueOf(property).booleanValue();
    }
    else
    {
      return getDefaultAssociationsAsElements();
    }
  }

  /**
   * Returns whether empty attributes should be written, too.
   *
   * @return <code>true</code> when empty attributes should be written,
   *         and <code>false</code> when such attributes should be skipped.
   */
  public boolean getWriteEmptyAttributes ()
  {
    String property = getProperty(WRITE_EMPTY_ATTR);
    // The same rule applies: "" falls back to getDefaultWriteEmptyAttributes, and other text is
    // parsed with Boolean.valueOf.
    if (property.length() > 0)
    {
      return Boolean.valueOf(property).booleanValue();
    }
    else
    {
      return getDefaultWriteEmptyAttributes();
    }
  }

  /**
   * Returns the default whether associations should be written as elements.
   * This depends on the implementation.
   *
   * @return <code>true</code> when associations should be written as elements,
   *         <code>false</code> when they only should be written as attributes.
   */
  protected boolean getDefaultAssociationsAsElements ()
  {
    // The base defaults differ on purpose. Associations default to elements (true) while
    // attributes default to false.
    return true;
  }

  /**
   * Returns the default value of whether empty attributes should be written.
   *
   * @return <code>true</code> when empty attributes should be written,
   *         and <code>false</code> when such attributes should be skipped.
   */
  protected boolean getDefaultWriteEmptyAttributes ()
  {
    return false;
  }

  /**
   * Set the value whether empty attributes should be written.
   */
  public void setWriteEmptyAttributes (boolean value)
  {
    // value + "" yields "true" or "false", which Boolean.valueOf reads back exactly. The default
    // is then no longer consulted until the key is set to "" or null.
    setProperty(WRITE_EMPTY_ATTR, value + "");
  }

  /**
   * Returns the default value whether extensions should be written, too.
   *
   * @return <code>true</code> when extensions should be written,
   *         and <code>false</code> when such extensions should be skipped.
   */
  protected boolean getDefaultWriteExtensions ()
  {
    return true;
  }

  /**
   * Determines whether extensions should be written, too.
   *
   * @return <code>true</code> when extensions should be written,
   *         and <code>false</code> when such extensions should be skipped.
   */
  public boolean getWriteExtensions ()
  {
    String property = getProperty(REWRITE_XMI_EXTENSION);
    // The constant is named REWRITE_XMI_EXTENSION but its key is "xmi.writer.extension". Unset,
    // the value falls back to getDefaultWriteExtensions, which is true in this class.
    if (property.length() > 0)
    {
      return Boolean.valueOf(property).booleanValue();
    }
    else
    {
      return getDefaultWriteExtensions();
    }
  }

  /**
   * Sets whether extensions should be written, too.
   */
  public void setWriteExtensions (boolean value)
  {
    setProperty(REWRITE_XMI_EXTENSION, value + "");
  }

  /**
   * Sets the contact of this XMI document.
   *
   * @param docContact The contact.
   */
  public void setDocContact (String docContact)
  {
    setProperty(DOC_CONTACT, docContact);
  }

  /**
   * Sets exporter of this XMI document.
   *
   * @param docExporter The exporter.
   */
  public void setDocExporter (String docExporter)
  {
    setProperty(DOC_EXPORTER, docExporter);
  }

  /**
   * Sets the exporter's ID of this XMI document.
   *
   * @param docExporterID The exporter's ID.
   */
  public void setDocExporterID (String docExporterID)
  {
    setProperty(DOC_EXPORTER_ID, docExporterID);
  }

  /**
   * Sets the exporter's version of this XMI document.
   *
   * @param docExporterVersion The exporter's version.
   */
  public void setDocExporterVersion (String docExporterVersion)
  {
    setProperty(DOC_EXPORTER_VERSION, docExporterVersion);
  }

  /**
   * Sets the document's  long description.
   *
   * @param docLongDescription The document's  long description.
   */
  public void setDocLongDescription (String docLongDescription)
  {
    setProperty(DOC_LONG_DESCRIPTION, docLongDescription);
  }

  /**
   * Sets the document's notice.
   *
   * @param docNotice The document's notice.
   */
  public void setDocNotice (String docNotice)
  {
    setProperty(DOC_NOTICE, docNotice);
  }

  /**
   * Sets the document's owner.
   *
   * @param docOwner The document's owner.
   */
  public void setDocOwner (String docOwner)
  {
    setProperty(DOC_OWNER, docOwner);
  }

  /**
   * Sets the document's short description.
   *
   * @param docShortDescription The document's short description.
   */
  public void setDocShortDescription (String docShortDescription)
  {
    setProperty(DOC_SHORT_DESCRIPTION, docShortDescription);
  }

  /**
   * Sets the meta-metamodel name of this XMI document.
   *
   * @param metametamodelName The meta-metamodel name.
   */
  public void setMetametamodelName (String metametamodelName)
  {
    setProperty(METAMETAMODEL_NAME, metametamodelName);
  }

  /**
   * Sets the meta-metamodel version of this XMI document.
   *
   * @param metametamodelVersion The meta-metamodel version.
   */
  public void setMetametamodelVersion (String metametamodelVersion)
  {
    setProperty(METAMETAMODEL_VERSION, metametamodelVersion);
  }

  /**
   * Sets the meta model of this XMI document.
   *
   * @param metamodelName The meta model of this XMI document.
   */
  public void setMetamodelName (String metamodelName)
  {
    setProperty(METAMODEL_NAME, metamodelName);
  }

  /**
   * Sets the meta model version of this XMI document.
   *
   * @param metamodelVersion The meta model version of this XMI document.
   */
  public void setMetamodelVersion (String metamodelVersion)
  {
    setProperty(METAMODEL_VERSION, metamodelVersion);
  }

  /**
   * Sets the model name of this document.
   *
   * @param modelName The model name of this document.
   */
  public void setModelName (String modelName)
  {
    setProperty(MODEL_NAME, modelName);
  }

  /**
   * Sets the model version of this document.
   *
   * @param modelVersion The model version of this document.
   */
  public void setModelVersion (String modelVersion)
  {
    setProperty(MODEL_VERSION, modelVersion);
  }

  /**
   * Sets the XMI timestamp of this XMI document.
   *
   * @param XMITimestamp The XMI timestamp.
   */
  public void setXMITimestamp (String XMITimestamp)
  {
    setProperty(TIMESTAMP, XMITimestamp);
  }

  /**
   * Defines the namespace of this XMI document.
   *
   * @param namespacePrefix The name prefix.
   * @param namespaceURI    The namespace URI.
   */
  public void setNamespace (String namespacePrefix, String namespaceURI)
  {
    // Both values are stored independently. A null for either becomes "", and hasNamespace then
    // reports false.
    setProperty(NAMESPACE_PREFIX, namespacePrefix);
    setProperty(NAMESPACE_URI, namespaceURI);
  }

  /**
   * Determines whether attributes should be written as elements.
   *
   * @param writeAttributesAsElements When <code>true</code> attributes are written as elements.
   */
  public void setWriteAttributesAsElements (boolean writeAttributesAsElements)
  {
    setProperty(WRITE_ATTR_AS_ELEM, writeAttributesAsElements + "");
  }

  /**
   * Determines whether associations should be written as elements.
   *
   * @param writeAssociationsAsElements When <code>true</code> associations are written as elements.
   */
  public void setWriteAssociationsAsElements (boolean writeAssociationsAsElements)
  {
    setProperty(WRITE_ASSOC_AS_ELEM, writeAssociationsAsElements + "");
  }

  /**
   * Determines whether this header defines a namespace and its prefix.
   *
   * @return <code>true</code> if a namespace URI and prefix are defined by this header, <code>false</code> otherwise.
   */
  public boolean hasNamespace ()
  {
    // Both parts must be non-empty. A URI without a prefix, or a prefix without a URI, counts as
    // no namespace.
    return getNamespaceURI().length() > 0 && getNamespacePrefix().length() > 0;
  }

}
