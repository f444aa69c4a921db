package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefPrimitive;

/**
 * Base handler for one element while parsing: each callback returns the element that handles the
 * next event, and parent links lead back up the tree.
 */
@Deprecated
class AbstractXMIElement implements XMIElement
{
  public static ID parseHRef( XMIReaderContext context, String href )
  {
    // A href without a usable separator is reported as malformed, and null is returned.
    return parseHRef( context, href, true );
  }

  public static ID parseIDRef( XMIReaderContext context, String idref )
  {
    // An idref without a separator is taken as an ID in the current document.
    return parseHRef( context, idref, false );
  }

  /** Split a href (xxx#yy, #yy or yyy|zzz) into uri and id internal representation
   * @param context Context in which this is called
   * @param s Text of the href
   * @param is_href Whether a missing separator is reported as a malformed href
   */
  private static ID parseHRef( XMIReaderContext context, String s, boolean is_href )
  {
    // '|' takes precedence over '#': "a.xmi|x#y" splits at '|', giving the id "x#y".
    int i = s.indexOf( '|' );
    if ( i < 0 )
    {
      i = s.indexOf( '#' );
    }
    // A trailing separator counts as missing; for an idref such as "abc#" the whole text,
    // separator included, becomes the ID.
    if ( i < 0 || i == s.length() - 1 )
    {
      if ( is_href )
      {
        context.getReader().getHandler().malformedHRef( context.getURI(), s );
        return null;
      }
      else
        return new DefaultID( context.getURI(), s );
    }
    else
      if ( i == 0 )
      {
        // A leading separator, as in "#id5", refers to the current document.
        return new DefaultID( context.getURI(), s.substring( i + 1 ) );
      }
      else
      {
        URI uri = URI.create( s.substring( 0, i ) );
        // A relative document part is resolved against the current document's URI.
        uri = uri.resolve( context.getReader().getURIResolver(), context.getURI() );
        String id = s.substring( i + 1 );
        return new DefaultID( uri, id );
      }
  }


  /** Convert a string to a primitive value based upon its type.
   * @param context Context
   * @param type Type of value that will result, if primitive. Otherwise the string itself is returned.
   * @param value Value to convert.
   * @return Converted value, or the interned string if the type is not a supported primitive.
   */
  public static Object parseValue( XMIReaderContext context, RefClassifier type, String value )
  {
    // Non-primitive types, and primitives that are not boolean, integer or float, fall through to
    // the interned string.
    if ( type instanceof RefPrimitive )
    {
      RefPrimitive primitiveType = (RefPrimitive) type;
      if ( primitiveType.isBoolean() )
      {
        // Any text other than "true", ignoring case, yields false; this never throws.
        return Boolean.valueOf( value );
      }
      else
        if ( primitiveType.isInteger() )
        {
          // Non-integer text such as "1.5" or "" throws NumberFormatException, which is not caught
          // here.
          return new Integer( value );
        }
        else
          if ( primitiveType.isFloat() )
          {
            return new Float( value );
          }
    }
    return context.intern( value );
  }

  /** Container for instances where ID ref cannot be resolved yet.
   */
  public static class UnresolvedInstance
  {
    public UnresolvedInstance( final ID idref )
    {
      m_idref = idref;
    }

    public ID getIDRef()
    {
      return m_idref;
    }

    private ID m_idref;
  }

  /** XMIElement that handles all unsupported constructs.
   */
  public static class IgnoredElement extends AbstractXMIElement
  {
    public IgnoredElement( final XMIReaderContext context, final XMIElement parent )
    {
      super( context, parent );
    }

    //methods of superclass
    public XMIElement startSubElement( String uri, String localName, String qName, org.xml.sax.Attributes attributes )
    {
      getContext().getReader().getHandler().ignoredElement( qName, attributes );
      // Children of an ignored element are reported and ignored as well, down to any depth.
      return createIgnoredElement();
    }
  }

  /** Descriptor for the document root reference.
   */
  public abstract static class AbstractDocument extends AbstractXMIElement implements XMIElement.Document
  {
    public AbstractDocument( final XMIReaderContext context )
    {
      super( context, null );
    }

    private java.util.List instances;

    public java.util.List getInstances()
    {
      // Created on first use, so an empty list is returned when no instance was received.
      if ( instances == null )
      {
        instances = new java.util.ArrayList();
      }
      return instances;
    }

    //methods of superclass
    public abstract XMIElement startSubElement( String uri, String localName, String qName, org.xml.sax.Attributes attributes ) throws XMIException;

    public void receiveValue( Object value )
    {
      // Only MIAObject values are collected; any other value is dropped silently.
      if ( value instanceof MIAObject )
      {
        getInstances().add( (MIAObject) value );
      }
    }
  }

  /** Initialize this element with a parent element.
   */
  public AbstractXMIElement( final XMIReaderContext context, final XMIElement parent )
  {
    m_context = context;
    m_parent = parent;
  }

  protected XMIReaderContext getContext()
  {
    return m_context;
  }

  protected XMIElement getParent()
  {
    return m_parent;
  }

  public XMIElement startSubElement( String uri, String localName, String qName, org.xml.sax.Attributes attributes ) throws XMIException
  {
    // By default this element keeps handling its sub-elements itself.
    return this;
  }

  public XMIElement endElement( String uri, String localName, String qName ) throws XMIException
  {
    // Hands control back to the enclosing element; for a document root the parent is null.
    return getParent();
  }

  public void characters( char[] buffer, int offset, int length )
  {
  }


  //methods of superclass
  public void receiveValue( Object value ) throws XMIException
  {
  }

  protected XMIElement createIgnoredElement()
  {
    return new IgnoredElement( getContext(), this );
  }

  private XMIReaderContext m_context;
  private XMIElement m_parent;
}
