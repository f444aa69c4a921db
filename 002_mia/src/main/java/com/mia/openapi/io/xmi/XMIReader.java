package com.mia.openapi.io.xmi;

import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.util.Collection;

/**
 * A <code>XMIReader</code> reads an XMI document. It uses an <code>XMIReaderHandler</code>
 * to create the elements and set properties.
 */
@Deprecated
abstract public class XMIReader
{
  /**
   * The meta model is fixed at construction. This class has no setter for it.
   */
  private RefMetaModel metaModel;
  private XMIReaderHandler handler;
  private URIResolver uriResolver;

  /**
   * Creates a <code>XMIReader</code> with the given <code>MetaModel</code>.
   * 
   * @param metaModel The model that provides all data.
   */
  protected XMIReader ( RefMetaModel metaModel )
  {
    this.metaModel = metaModel;
  }

  /**
   * Returns the meta model of this <code>XMIReader</code>.
   * 
   * @return The meta model.
   */
  protected RefMetaModel getMetaModel ()
  {
    return this.metaModel;
  }

  /**
   * Returns the {@link com.mia.openapi.io.xmi.XMIReaderHandler}
   * of this <code>XMIReader</code>.
   * 
   * @return The handler for this <code>XMIReader</code>.
   */
  public XMIReaderHandler getHandler ()
  {
    // createHandler runs only while no handler is held. setHandler(null) clears it, and the next
    // call here then creates a fresh one.
    if ( this.handler == null )
    {
      this.handler = createHandler();
    }
    return this.handler;
  }

  /**
   * Creates the default <code>XMIReaderHandler</code> of this <code>XMIReader</code>.
   * 
   * @return The handler for this <code>XMIReader</code>.
   */
  protected abstract XMIReaderHandler createHandler ();

  /**
   * Defines the {@link com.mia.openapi.io.xmi.XMIReaderHandler}
   * of this <code>XMIReader</code>.
   * 
   * @param handler The handler for this <code>XMIReader</code>.
   */
  public void setHandler ( XMIReaderHandler handler )
  {
    // A handler given here replaces any lazily created one. Null is accepted and re-enables lazy
    // creation.
    this.handler = handler;
  }

  /**
   * Returns the property with the given key. This implementation
   * has no properties and always returns <code>null</code>.
   * 
   * @param key The key of the property.
   * @return The property value.
   */
  public String getProperty ( String key )
  {
    // The base reader stores nothing, unlike XMIWriter, which routes properties to its header. A
    // subclass that wants properties must override both this method and setProperty.
    return null;
  }

  /**
   * Sets the property with the given key. This implementation
   * ignores the value.
   * 
   * @param key The key of the property.
   * @param value The property value.
   */
  public void setProperty ( String key, String value )
  {
  }

  /**
   * Returns the version of this <code>XMIReader</code>.
   * 
   * @return The version of this <code>XMIReader</code>.
   */
  public abstract XMIVersion getVersion ();

  /**
   * Reads the <code>XMI</code> elements from the given file. The current
   * <code>XMIReaderHandler</code> is responsible for creating the elements.
   * 
   * @param in An input source where the <code>XMI</code> document can be read.
   * @param factory The factory used to create objects.
   * 
   * @return A list of objects read.
   * 
   * @throws IOException If the <code>XMI</code> document could not be read.
   * @throws XMIException If the document is not a valid XMI document.
   */
  public abstract Collection read ( URI in, MIAObjectFactory factory ) throws IOException, XMIException;

  /**
   * Returns the <code>URIResolver</code> of this <code>XMIReader</code>.
   * 
   * @return The URIResolver of this <code>XMIReader</code>.
   */
  public URIResolver getURIResolver ()
  {
    // No resolver is created by default. This returns null until setURIResolver is called.
    return this.uriResolver;
  }

  /**
   * Sets the <code>URIResolver</code> of this <code>XMIReader</code>.
   * 
   * @param uriResolver The <code>URIResolver</code> of this <code>XMIReader</code>.
   */
  public void setURIResolver( URIResolver uriResolver )
  {
    this.uriResolver = uriResolver;
  }

}
