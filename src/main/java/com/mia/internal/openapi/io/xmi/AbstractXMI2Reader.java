package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.reflect.RefMetaModel;

/** Read a model file in XMI2DTD format.
 * */
@Deprecated
abstract class AbstractXMI2Reader extends AbstractXMIReader
{
  /** Initialize the reader.
   * @param metaModel META model to resolve instances on.
   */
  public AbstractXMI2Reader( final RefMetaModel metaModel )
  {
    super( metaModel );
  }

  //methods of superclass
  protected XMIElement.Document createDocument( final XMIReaderContext context )
  {
    return new XMI2Element.Document( context );
  }

  protected void addNamespace( final String qName, final String namespace )
  {
    // Only the XML Schema instance namespace is tracked, and its declared prefix (e.g. "xsi") is
    // kept for getSchemaPrefix; namespace must not be null.
    if ( namespace.equals( "http://www.w3.org/2001/XMLSchema-instance" ) )
    {
      m_schemaPrefix = qName;
    }
  }

  protected String getSchemaPrefix()
  {
    return m_schemaPrefix;
  }

  /**
   * Null until a schema-instance namespace has been declared.
   */
  private String m_schemaPrefix;
}
