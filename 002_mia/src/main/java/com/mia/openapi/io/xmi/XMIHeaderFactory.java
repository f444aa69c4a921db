package com.mia.openapi.io.xmi;

import com.mia.internal.openapi.xmi.XMIHeaderReader;

import java.io.IOException;

/**
 * An <code>XMIHeaderFactory</code> creates an {@link XMIHeader} from a
 * given <code>URI</code>.
 */
@Deprecated
public class XMIHeaderFactory
{
  /**
   * The singleton instance.
   */
  private final static XMIHeaderFactory instance = new XMIHeaderFactory();

  /**
   * Provides access to the singleton.
   *
   * @return The singleton.
   */
  public final static XMIHeaderFactory getInstance()
  {
    // The instance is created when the class loads and holds no state, so every caller shares it.
    return instance;
  }

  /**
   * The private constructor.
   */
  private XMIHeaderFactory()
  {
  }

  /**
   * Loads the XMI header of the given <code>XMI</code> document.
   *
   * @param uri The <code>URI</code> of the file to read.
   *
   * @return The header.
   *
   * @throws IOException  If the given file can not be read.
   * @throws XMIException If the header data is not valid XML
   */
  public XMIHeader readHeader (URI uri) throws IOException, XMIException
  {
    // Reading is handed entirely to XMIHeaderReader. This method keeps no cache of earlier
    // results.
    return XMIHeaderReader.readHeader(uri);
  }

}
