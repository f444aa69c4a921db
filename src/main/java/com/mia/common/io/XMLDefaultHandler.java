/*
 * SAX handler that records the document locator and, when an element named fileHeader starts, that
 * element's toolVersion and date attributes; other elements are ignored unless a subclass
 * overrides startElement.
 */
package com.mia.common.io;

import java.io.ByteArrayInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLDefaultHandler extends DefaultHandler {

  private Locator locator;

  private String toolVersion;

  private String date;

  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  public Locator getLocator() {
    return locator;
  }

  public String getToolVersion() {
    return toolVersion;
  }

  public void setToolVersion(String toolVersion) {
    this.toolVersion = toolVersion;
  }

  public String getDate() {
    return date;
  }

  // FIXME : should be send to a dedicated file parser
  @Override
  public InputSource resolveEntity(String publicId, String systemId) throws SAXException {
    // Every external entity is read as an empty stream, so referenced DTDs and entities are not
    // fetched.
    return new InputSource(new ByteArrayInputStream(new byte[] {}));
  }

  @Override
  public void startElement(String uri, String localName, String name, Attributes atts) throws SAXException {
    if (name.equals("fileHeader")) {
      handleFileHeader(atts);
    }
  }

  protected void handleFileHeader(Attributes atts) {
    // getValue returns null for a missing attribute, so a later header without toolVersion or date
    // clears the earlier value.
    toolVersion = atts.getValue("toolVersion");
    date = atts.getValue("date");
  }
}
