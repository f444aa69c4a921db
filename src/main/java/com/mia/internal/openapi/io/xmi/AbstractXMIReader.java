package com.mia.internal.openapi.io.xmi;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;
import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIReader;
import com.mia.openapi.io.xmi.XMIReaderHandler;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefModelElement;

import javax.xml.parsers.SAXParser;

/** Read a model with the XMIDTD Model Interchange format.
 * */
abstract class AbstractXMIReader extends XMIReader
{

  /** Initialize the reader.
   * @param metaModel META model to resolve instances on.
   */
  public AbstractXMIReader( final RefMetaModel metaModel )
  {
    super( metaModel );
  }
  
  /** Return the META model instances are resolved on.
   */
  protected RefMetaModel getMetaModel()
  {
    return super.getMetaModel();
  }
  
  //methods of superclass
  protected XMIReaderHandler createHandler()
  {
    return new com.mia.openapi.io.xmi.DefaultReaderHandler();
  }

  /**
   * The manager is created on first use and never reset, so IDs registered during one read stay
   * visible to later reads on the same reader.
   */
  public ReferenceManager getReferenceManager()
  {
    if ( m_referenceManager == null )
    {
      m_referenceManager = new DefaultReferenceManager( this );
    }
    return m_referenceManager;
  }

  /** Create the document root reference.
   * @param context Context in which reader is running.
   */
  abstract protected XMIElement.Document createDocument( final XMIReaderContext context );

  public java.util.Collection read( final com.mia.openapi.io.xmi.URI uri, final MIAObjectFactory elementFactory ) throws java.io.IOException, XMIException
  {
    try
    {
      // The outer catch only sees an IOException from opening or closing the stream. I/O errors
      // raised while parsing are caught by the Throwable clause and surface as XMIException, so
      // unresolvedURI is not reported for them.
      getHandler().resolvingURI( uri );
      final java.io.InputStream is = uri.createInputStream();
      // This must run before parsing, because sub-elements are resolved through
      // resolveRefModelElement while SAX events arrive.
      registerRefModelElements();
      final XMIReaderContext context = new XMIReaderContext( this, uri, elementFactory );
      XMLDefaultHandler xmlHandler = context.createContentHandler();
      try
      {
       SAXParser saxParser = XMLParserFactory.newAelfredSAXParser();
       saxParser.parse( is, xmlHandler );
       getHandler().resolvedURI( uri );
       return context.getDocument().getInstances();
      }
      catch ( javax.xml.parsers.ParserConfigurationException e )
      {
        throw new XMIException( e.toString() );
      }
      catch ( org.xml.sax.SAXParseException e )
      {
        throw new XMIException( e.getMessage() );
      }
      catch ( org.xml.sax.SAXException e )
      {
        // An XMIException thrown from an element callback arrives wrapped in a SAXException. Its
        // own message is kept, and the locator adds the position in the document.
        if ( e.getException() instanceof XMIException )
        {
          throw new XMIException( e.getException().getMessage(), uri, xmlHandler.getLocator(), e );
        }
        else
        { 
          throw new XMIException( e.getException() != null ? e.getException().toString() : e.toString(), uri, xmlHandler.getLocator(), e );
        }
      }
      catch ( Throwable e)
      {
        throw new XMIException( e.toString(), uri, xmlHandler.getLocator(), e );
      }
  	  finally
      {
        // The stream is closed on every exit from the inner try, including the rethrown
        // XMIException.
        is.close();
      }
    }
    catch ( java.io.IOException e )
    {
      getHandler().unresolvedURI( uri );
      throw e;
    }
  }

  /**
   * This is called once at the start of every read, before the input stream is parsed.
   */
  protected abstract void registerRefModelElements();
  
  /** Resolve a model element using the current metamodel.
   * @param prefix Namespace prefix of the element.
   * @param elementName Local name of the element.
   * @param fullName Full name of the element.
   */
  protected abstract RefModelElement resolveRefModelElement( String prefix, String elementName, String fullName );

  /**
   * Callers treat a null result as an unresolved feature and report it to the handler.
   */
  protected abstract RefFeature resolveRefFeature( RefMetaObject containerClass, String attributeName );

  /** Add a new namespace for the current SAX processing.
   * @param qName Namespace prefix.
   * @param namespace Namespace URI.
   */
  protected abstract void addNamespace( String qName, String namespace );

  /** @return Schema prefix in this document.
   */
  protected abstract String getSchemaPrefix();

  private ReferenceManager m_referenceManager;
}
