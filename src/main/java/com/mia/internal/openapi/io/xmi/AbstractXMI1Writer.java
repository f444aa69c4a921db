/*
 * Writes the XMI 1.x envelope around a model: startXMIContent opens the root XMI element, writes
 * the header and opens XMI.content, and endXMIContent closes XMI.content and then the root. The
 * two calls must therefore be paired around all instance output. The header is built from the
 * header getters. Each documentation child, and each model, metamodel and metametamodel element,
 * is emitted only when its text is non-empty. Per-object extension data is written as an
 * XMI.extension wrapper around one empty named element.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefMetaModel;

/** Write a model file in XMI1DTD format.
 * */
@Deprecated
abstract class AbstractXMI1Writer extends AbstractXMIWriter
{
  /** Initialize the writer.
   * @param metaModel META model to write instances of.
   */
  public AbstractXMI1Writer( final RefMetaModel metaModel )
  {
    super( metaModel );
  }

  //methods of superclass
  protected void startXMIContent() throws org.xml.sax.SAXException
  {
    // writeHeader leaves the root XMI element open, which is why endXMIContent closes two elements
    // rather than one.
    writeHeader();
    getDataWriter().startElement( "XMI.content" );
  }

  protected void endXMIContent() throws org.xml.sax.SAXException
  {
    getDataWriter().endElement( "XMI.content" );
    // Closes the root that writeHeader opened; without a prior startXMIContent the end tags would
    // not match any open element.
    getDataWriter().endElement( "XMI" );
  }

  /** Write a header.
   * @throws org.xml.sax.SAXException If writing fails.
   */
  protected void writeHeader() throws org.xml.sax.SAXException
  {
    org.xml.sax.helpers.AttributesImpl xmlAttributes = new org.xml.sax.helpers.AttributesImpl();
    getDataWriter().addAttribute( xmlAttributes, "xmi.version", getVersion().getVersionName() );
    // Namespace attributes are added to the same attribute set, so they land on the root XMI
    // element together with xmi.version.
    addNamespace( xmlAttributes );
    // Header values are checked with length(), so they must be non-null. An empty string means the
    // item is left out.
    if ( getHeader().getXMITimestamp().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "timestamp", getHeader().getXMITimestamp() );
    }
    getDataWriter().startElement( "XMI", xmlAttributes );
    getDataWriter().startElement( "XMI.header" );
    getDataWriter().startElement( "XMI.documentation" );
    if ( getHeader().getDocOwner().length() > 0 )
    {
      getDataWriter().dataElement( "XMI.owner", getHeader().getDocOwner() );
    }
    if ( getHeader().getDocContact().length() > 0 )
    {
      getDataWriter().dataElement( "XMI.contact", getHeader().getDocContact() );
    }
    if ( getHeader().getDocLongDescription().length() > 0 )
      {
      getDataWriter().dataElement( "XMI.longDescription", getHeader().getDocLongDescription() );
      }
    if ( getHeader().getDocShortDescription().length() > 0 )
    {
      getDataWriter().dataElement( "XMI.shortDescription", getHeader().getDocShortDescription() );
    }
    if ( getHeader().getDocExporter().length() > 0 )
    {
      getDataWriter().dataElement( "XMI.exporter", getHeader().getDocExporter() );
    }
    if ( getHeader().getDocExporterVersion().length() > 0 )
    {
      getDataWriter().dataElement( "XMI.exporterVersion", getHeader().getDocExporterVersion() );
    }
    if ( getHeader().getDocNotice().length() > 0 )
    {
      getDataWriter().dataElement( "XMI.notice", getHeader().getDocNotice() );
    }
    getDataWriter().endElement( "XMI.documentation" );
    if ( getHeader().getModelName().length() > 0 )
    {
      // A fresh attribute set for each element keeps the root's attributes from being repeated on
      // XMI.model.
      xmlAttributes = new org.xml.sax.helpers.AttributesImpl();
      getDataWriter().addAttribute( xmlAttributes, "xmi.name", getHeader().getModelName() );
      // The version is nested under the name check, so a model version without a model name is
      // never written.
      if ( getHeader().getModelVersion().length() > 0 )
      {
        getDataWriter().addAttribute( xmlAttributes, "xmi.version", getHeader().getModelVersion() );
      }
      getDataWriter().emptyElement( "XMI.model", xmlAttributes );
    }
    String metamodelName = getHeader().getMetamodelName();
    // Falls back to the metamodel's own name when the header leaves it blank. For example, an
    // empty header name with a metamodel named Core gives xmi.name Core. The version below falls
    // back the same way, and nothing is written if both sources are empty.
    if ( metamodelName.length() == 0 )
      metamodelName = getMetaModel().getName();
    if ( metamodelName.length() > 0 )
    {
      xmlAttributes = new org.xml.sax.helpers.AttributesImpl();
      getDataWriter().addAttribute( xmlAttributes, "xmi.name", metamodelName );
      String metamodelVersion = getHeader().getMetamodelVersion();
      if ( metamodelVersion.length() == 0 )
        metamodelVersion = getMetaModel().getVersion();
      if ( metamodelVersion.length() > 0 )
      {
        getDataWriter().addAttribute( xmlAttributes, "xmi.version", metamodelVersion );
      }
      getDataWriter().emptyElement( "XMI.metamodel", xmlAttributes );
    }
    if ( getHeader().getMetametamodelName().length() > 0 )
    {
      xmlAttributes = new org.xml.sax.helpers.AttributesImpl();
      getDataWriter().addAttribute( xmlAttributes, "xmi.name", getHeader().getMetametamodelName() );
      if ( getHeader().getMetametamodelVersion().length() > 0 )
      {
        getDataWriter().addAttribute( xmlAttributes, "xmi.version", getHeader().getMetametamodelVersion() );
      }
      getDataWriter().emptyElement( "XMI.metametamodel", xmlAttributes );
    }
    getDataWriter().endElement( "XMI.header" );
  }

  /** Write an XMI.extension element on behalf of an object.
   * @param object Instance to write.
   * @throws org.xml.sax.SAXException If writing fails.
   */
  protected void writeXmiExtension( final MIAObject object ) throws org.xml.sax.SAXException
  {
    // The object is cast to DefaultMIAObject, so it must be one. Nothing is written unless
    // extensions are enabled and the object carries XMI information with an extension element
    // name.
    if (  getWriteExtensions()
          && ( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation() != null )
          && ( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName() != null )
          )
    {
      getDataWriter().startElement( "XMI.extension", ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionAttributes() );
      getDataWriter().startElement( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName(), ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltAttributes() );
      // The named element is closed immediately, so it is written with its attributes but no
      // content.
      getDataWriter().endElement( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName() );
      getDataWriter().endElement( "XMI.extension" );
    }
  }
}
