package com.mia.openapi.io.xmi;

import com.mia.internal.openapi.xmi.XmiWriterFactory;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * A factory for creating {@link XMIWriter} instances.
 */
@Deprecated
public class XMIWriterFactory
{
  /**
   * The metamodel used for writing XMI.
   */
  private RefMetaModel metaModel;
  
  /**
   * Creates an XMI writer factory with the given metamodel.
   * 
   * @param metaModel The metamodel used for XMI writer instances.
   */
  public XMIWriterFactory ( RefMetaModel metaModel )
  {
    // The meta model is fixed at construction. Unlike XMIReaderFactory, this class offers no
    // setter.
    this.metaModel = metaModel;
  }

  /**
   * Retrieves the metamodel for this XMI writer factory.
   * 
   * @return The metamodel for XMI writers.
   */
  protected RefMetaModel getMetaModel ()
  {
    return this.metaModel;
  }

  /**
   * Creates an XMI writer with the desired version format.
   * 
   * @param version The XMI version used for the XMI writer.
   * @return The XMI writer.
   */
  public XMIWriter newWriter ( XMIVersion version ) throws UnsupportedXMIVersionException
  {
    // This class only passes on its meta model. XmiWriterFactory decides which versions it accepts
    // and may throw UnsupportedXMIVersionException.
    return XmiWriterFactory.createWriter( version, getMetaModel() );
  }

}
