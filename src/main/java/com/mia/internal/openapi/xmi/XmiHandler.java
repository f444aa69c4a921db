package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.XMIException;

import java.util.List;

import org.xml.sax.Attributes;

/**
 * An interface describing an XML document handler.
 */
@Deprecated
interface XmiHandler {

  /**
   * Called with characters.
   *
   * @param ch the character array.
   * @param beg the range start position.
   * @param len the range length.
   */
  public void characters(char[] ch, int beg, int len);

  /**
   * Called to start a child element.  This method returns always a child handler.
   *
   * @param namespaceURI the namespace URI.
   * @param localName the local name.
   * @param qName the qualified name.
   * @param atts the XML attributes.
   */
  public XmiHandler startChild(String namespaceURI, String localName, String qName, Attributes atts)
      throws XMIException;

  /**
   * Called to end a child element.
   *
   * @param namespaceURI the namespace URI.
   * @param localName the local name.
   * @param qName the qualified name.
   */
  public XmiHandler endChild(String namespaceURI, String localName, String qName)
      throws XMIException;

  /**
   * Called to add a value.
   *
   * @param value a value.
   */
  public void addValue(Object value)
      throws XMIException;

  /**
   * A list handler.
   */
  public interface ListHandler extends XmiHandler {
        /// Returns the collected objects.
    public List getObjects();
  }
}
