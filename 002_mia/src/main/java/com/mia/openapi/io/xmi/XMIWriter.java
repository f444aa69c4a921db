/*
 * Base for XMI writers: subclasses supply the handler, ID provider and header through factory
 * methods, and each getter creates its object on first use unless a setter already installed one.
 * Writer properties are not kept here but stored in the header, so they travel with it.
 */
package com.mia.openapi.io.xmi;

import com.mia.openapi.reflect.RefMetaModel;

import java.io.IOException;
import java.util.Collection;

/**
 * A <code>XMIWriter</code> writes an XMI document.
 */
@Deprecated
public abstract class XMIWriter
{
  private RefMetaModel metaModel;
  private XMIWriterHandler handler;
  private IDProvider idProvider;
  private XMIHeader header;

  protected XMIWriter ( RefMetaModel metaModel )
  {
    this.metaModel = metaModel;
  }

  protected RefMetaModel getMetaModel ()
  {
    return this.metaModel;
  }

  public XMIWriterHandler getHandler ()
  {
    // Setting the handler to null makes the next call create a fresh one.
    if ( this.handler == null )
      this.handler = createHandler();
    return this.handler;
  }

  protected abstract XMIWriterHandler createHandler ();

  public void setHandler ( XMIWriterHandler handler )
  {
    this.handler = handler;
  }

  public abstract XMIVersion getVersion ();

  public IDProvider getIDProvider ()
  {
    if ( this.idProvider == null )
      this.idProvider = createIDProvider();
    return this.idProvider;
  }

  protected abstract IDProvider createIDProvider ();

  public void setIDProvider ( IDProvider idProvider )
  {
    this.idProvider = idProvider;
  }

  public XMIHeader getHeader ()
  {
    if ( this.header == null )
      this.header = createHeader();
    return this.header;
  }

  public String getProperty ( String key )
  {
    // Creates the header if needed; an unknown key yields an empty string, not null.
    return getHeader().getProperty( key );
  }

  public void setProperty ( String key, String value )
  {
    getHeader().setProperty( key, value );
  }

  protected abstract XMIHeader createHeader ();

  public abstract void write ( URI out, Collection objects )
      throws IOException, XMIException;

}
