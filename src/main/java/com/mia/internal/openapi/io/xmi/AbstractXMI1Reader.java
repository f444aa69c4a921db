package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.reflect.RefMetaModel;

/** Read a model file in XMI1DTD format.
 * */
@Deprecated
abstract class AbstractXMI1Reader extends AbstractXMIReader
{
  /** Initialize the reader.
   * @param metaModel META model to resolve instances on.
   */
  public AbstractXMI1Reader( final RefMetaModel metaModel )
  {
    super( metaModel );
  }

  //methods of superclass
  protected XMIElement.Document createDocument( final XMIReaderContext context )
  {
    return new XMI1Element.Document( context );
  }

  /**
   * Namespace declarations are ignored in this format, which is why getSchemaPrefix always returns
   * null.
   */
  protected void addNamespace( @SuppressWarnings("unused") final String qName, @SuppressWarnings("unused") final String namespace )
  {
  }

  protected String getSchemaPrefix()
  {
    return null;
  }
}
