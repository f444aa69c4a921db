package com.mia.openapi.io.xmi;

import org.xml.sax.Attributes;

/**
 * This is a plain holder. Every field starts null, and setters store what they get without checks,
 * so each getter may return null.
 */
@Deprecated
public class XMIInformation
{
  private ID id = null;
  /**
   * Attributes are stored by reference. Under SAX, a parser's Attributes object is only guaranteed
   * during the startElement call that delivered it.
   */
  private Attributes xmiExtensionAttributes = null;
  private String xmiExtensionEltName = null;
  private Attributes xmiExtensionEltAttributes = null;

  /**
   * @return Returns the id.
   */
  public ID getId ()
  {
    return id;
  }

  /**
   * @param id The id to set.
   */
  public void setId (ID id)
  {
    this.id = id;
  }

  /**
   * @return Returns the xmiExtensionEltAttributes.
   */
  public Attributes getXmiExtensionEltAttributes ()
  {
    return xmiExtensionEltAttributes;
  }

  /**
   * @param xmiExtensionEltAttributes The xmiExtensionEltAttributes to set.
   */
  public void setXmiExtensionEltAttributes (Attributes xmiExtensionEltAttributes)
  {
    this.xmiExtensionEltAttributes = xmiExtensionEltAttributes;
  }

  /**
   * @return Returns the xmiExtensionEltName.
   */
  public String getXmiExtensionEltName ()
  {
    return xmiExtensionEltName;
  }

  /**
   * @param xmiExtensionEltName The xmiExtensionEltName to set.
   */
  public void setXmiExtensionEltName (String xmiExtensionEltName)
  {
    this.xmiExtensionEltName = xmiExtensionEltName;
  }

  /**
   * @return Returns the xmiExtensionAttributes.
   */
  public Attributes getXmiExtensionAttributes ()
  {
    return xmiExtensionAttributes;
  }

  /**
   * @param xmiExtensionAttributes The xmiExtensionAttributes to set.
   */
  public void setXmiExtensionAttributes (Attributes xmiExtensionAttributes)
  {
    this.xmiExtensionAttributes = xmiExtensionAttributes;
  }
}
