/*
 * Writes the XMI 2.x envelope. startXMIContent writes the root XMI element, carrying an
 * xmi:version attribute and the namespace declarations, followed by an optional Documentation
 * element, and endXMIContent closes the root. There is no header or content wrapper, so instances
 * go directly under the root, and the two calls must bracket all instance output. Extension data
 * is written as an Extension element wrapping one empty named element.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefMetaModel;

import org.xml.sax.SAXException;

/** Write a model file in XMI2DTD format.
 * */
@Deprecated
abstract class AbstractXMI2Writer extends AbstractXMIWriter
{
  /** Initialize the writer.
   * @param metaModel META model to write instances of.
   */
  public AbstractXMI2Writer( final RefMetaModel metaModel )
  {
    super( metaModel );
  }

  //methods of superclass
  protected void startXMIContent() throws SAXException
  {
    writeHeader();
  }

  protected void endXMIContent() throws SAXException
  {
    // Only the root is closed, because writeHeader leaves it open and opens no content wrapper.
    getDataWriter().endElement( "XMI" );
  }

  /** Write a header.
   * @throws SAXException If writing fails.
   */
  protected void writeHeader() throws SAXException
  {
    org.xml.sax.helpers.AttributesImpl xmlAttributes = new org.xml.sax.helpers.AttributesImpl();
    getDataWriter().addAttribute( xmlAttributes, "xmi:version", getVersion().getVersionName() );
    addNamespace( xmlAttributes );
    getDataWriter().startElement( "XMI", xmlAttributes );

    // Starts a new attribute set so the documentation fields don't mix with the root's version and
    // namespace attributes.
    xmlAttributes = new org.xml.sax.helpers.AttributesImpl();
    // Each documentation value becomes an attribute only when non-empty. The values must be
    // non-null because length() is called on them.
    if ( getHeader().getDocOwner().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "owner", getHeader().getDocOwner() );
    }
    if ( getHeader().getDocContact().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "contact", getHeader().getDocContact() );
    }
    if ( getHeader().getDocLongDescription().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "longDescription", getHeader().getDocLongDescription() );
    }
    if ( getHeader().getDocShortDescription().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "shortDescription", getHeader().getDocShortDescription() );
    }
    if ( getHeader().getDocExporter().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "exporter", getHeader().getDocExporter() );
    }
    if ( getHeader().getDocExporterVersion().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "exporterVersion", getHeader().getDocExporterVersion() );
    }
    if ( getHeader().getDocNotice().length() > 0 )
    {
      getDataWriter().addAttribute( xmlAttributes, "notice", getHeader().getDocNotice() );
    }
    // Skips the Documentation element entirely when no field was set. For example, seven empty
    // values give zero attributes and no element.
    if ( xmlAttributes.getLength() > 0 )
    {
      getDataWriter().emptyElement( "Documentation", xmlAttributes );
    }
  }

  /** Write an Extension element on behalf of an object.
   * @param object Instance to write.
   * @throws SAXException If writing fails.
   */
  protected void writeXmiExtension( final MIAObject object ) throws SAXException
  {
    // The object is cast to DefaultMIAObject, so it must be one. Output happens only when
    // extensions are enabled and the object's XMI information names an extension element.
    if (  getWriteExtensions()
          && ( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation() != null )
          && ( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName() != null )
          )
    {
      getDataWriter().startElement( "Extension", ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionAttributes() );
      getDataWriter().startElement( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName(), ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltAttributes() );
      getDataWriter().endElement( ((com.mia.openapi.DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName() );
      getDataWriter().endElement( "Extension" );
    }
  }
}
