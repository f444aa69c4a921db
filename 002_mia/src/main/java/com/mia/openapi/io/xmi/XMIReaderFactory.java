package com.mia.openapi.io.xmi;

import com.mia.internal.openapi.xmi.XmiReaderFactory;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * A factory for creating {@link XMIReader} instances of different versions.
 * 
 * @see XMIReader
 */
@Deprecated
public class XMIReaderFactory
{
  /**
   * The meta model used for reading XMI files.
   */
  private RefMetaModel metaModel;
  
  /**
   * Creates a new <code>XMIReaderFactory</code>.
   * 
   * @param metaModel The reader's meta model.
   */
  public XMIReaderFactory ( RefMetaModel metaModel )
  {
    // The meta model can later be replaced with setMetaModel. Each newReader call uses whatever
    // model is current at that moment.
    this.metaModel = metaModel;
  }

  /**
   * Retrieves the reader's meta model.
   * 
   * @return The reader's meta model.
   */
  protected RefMetaModel getMetaModel ()
  {
    return this.metaModel;
  }

  /**
   * Defines the reader's meta model.
   * 
   * @param metaModel The reader's meta model.
   */
  public void setMetaModel ( RefMetaModel metaModel )
  {
    this.metaModel = metaModel;
  }

  /**
   * Creates an XMI reader for the specified version.
   * 
   * @param version The version of the XMI reader.
   * @return The reader.
   */
  public XMIReader newReader ( XMIVersion version ) throws UnsupportedXMIVersionException
  {
    // This class only supplies the meta model. Which versions are accepted is decided by
    // XmiReaderFactory, through UnsupportedXMIVersionException.
    return XmiReaderFactory.createReader(version, getMetaModel());
  }

}
