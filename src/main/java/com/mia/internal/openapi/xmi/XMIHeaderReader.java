/*
 * Reads an XMI document's header with a SAX handler that parses no further than it must. The
 * header object is created when the root XMI element, or any element with an xmi:version
 * attribute, gives the version. Later elements fill in model, metamodel and documentation fields
 * from their attributes, and the XMI.* documentation elements fill fields from their text. At the
 * end of XMI.header the handler throws a private exception, which parseHeader treats as normal
 * completion. The header and the text buffer are per-instance state, and readHeader builds a new
 * reader for every document.
 */
package com.mia.internal.openapi.xmi;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This class can be thought as an implementation for reading
 * XMI header/doc info.
 */
@Deprecated
public class XMIHeaderReader extends XMLDefaultHandler
{
    /**
     * Stays null until a version is found. Any model, metamodel or documentation element seen
     * before that fails with NullPointerException from the setter calls.
     */
    private XMIHeader header;
    private boolean done;
    /**
     * Reset to null at every start tag, so it holds only the text since the most recent opening
     * element. getText creates it lazily.
     */
    private StringBuffer pendingText;

    /**
     * Return the header of an XMI file designated by an URI.
     * This routine does the minimal parsing for finding the header.
     *
     * @param documentURI The <code>URI</code> to extract the header info from.
     *
     * @return The header of the XMI file.
     * @throws com.mia.openapi.io.xmi.XMIException If error occurs.
     * @throws java.io.IOException If error occurs.
     *
     */
    public static final XMIHeader readHeader(URI documentURI) throws IOException, XMIException
    {
        // The stream is closed in the finally block whether parsing succeeds or throws.
        InputStream input = documentURI.createInputStream();
		try {
			XMIHeader header = new XMIHeaderReader().parseHeader(input);
			// A null header means the whole document was parsed without finding a version, so it
			// is reported as not XMI.
			if (header == null) throw new XMIException(documentURI + " is not a XMI file");
			return header;
		}
		finally {
			input.close();
		}
    }


	/**
	 * Creates a new XMIHeaderReader instance.
	 */
	private XMIHeaderReader()
	{
	}

	protected XMIHeader getHeader()
	{
		return header;
	}

	protected void setHeader(XMIHeader aHeader)
	{
		header = aHeader;
	}

	protected boolean isDone()
	{
		return done;
	}

	protected void setDone(boolean b)
	{
		done = b;
	}

	protected StringBuffer getText()
	{
		if (pendingText == null) pendingText = new StringBuffer();
		return pendingText;
	}

	protected XMIHeader parseHeader(InputStream source) throws IOException,XMIException
	{
		try
		{
			// The header is cleared so that a document without a version yields null.
			setHeader((XMIHeader) null);
			XMLParserFactory.newAelfredSAXParser().parse(source, this);
			return getHeader();
		}
		catch (ParserConfigurationException e)
		{
		   throw new XMIException(e.toString());
		}
		catch (SAXParseException e)
		{
		   // This catch comes before the SAXException catch because SAXParseException is a
		   // subclass of it; only the parser's message is kept.
		   throw new XMIException(e.getMessage());
		}
		catch (SAXException e)
		{
		   // The deliberate stop at XMI.header arrives wrapped in a SAXException and returns the
		   // header collected so far. A wrapped XMIException or RuntimeException is rethrown
		   // unchanged, and any other cause becomes an XMIException holding the exception's text.
		   if ( e.getException() instanceof StopParsingException) {
			   return getHeader();
		   }
		   if ( e.getException() instanceof XMIException) {
			   throw (XMIException)e.getException();
		   }
		   if ( e.getException() instanceof RuntimeException) {
			   throw (RuntimeException)e.getException();
		   }
		   throw new XMIException(e.toString());
		}
	}

   /**
    * Reads the version, model and documentation info from the opening elements.
    */
   public void startElement(String nsURI, String localName, String qName, Attributes atts) throws SAXException
   {
       pendingText = null;
       if (qName.equals("XMI"))
       {
           // The 1.x attribute xmi.version is tried first, then the namespaced xmi:version. If
           // both are missing, an XMIException is wrapped so it can pass through SAX, and
           // parseHeader unwraps it.
           String xmiVersion = atts.getValue("xmi.version");
           if (xmiVersion == null) {
           	xmiVersion = atts.getValue("xmi:version");
           	if (xmiVersion == null) throw new SAXException(new XMIException("xmi.version attribute not found"));
           }
           XMIVersion version = XMIVersion.getVersion(xmiVersion);
           // createHeaderFor picks the header subtype from the parsed version.
           setHeader(createHeaderFor(version));
           getHeader().setXMITimestamp(atts.getValue("timestamp"));
       }
       else if (qName.equals("XMI.model"))
       {
           getHeader().setModelName(atts.getValue("xmi.name"));
           getHeader().setModelVersion(atts.getValue("xmi.version"));
       }
       else if (qName.equals("XMI.metamodel"))
       {
           getHeader().setMetamodelName(atts.getValue("xmi.name"));
           getHeader().setMetamodelVersion(atts.getValue("xmi.version"));
       }
       else if (qName.equals("XMI.metametamodel"))
       {
           getHeader().setMetametamodelName(atts.getValue("xmi.name"));
           getHeader().setMetametamodelVersion(atts.getValue("xmi.version"));
       }
       else if (qName.equals("Documentation") || qName.equals("xmi:Documentation"))
       {
           // Attributes that are absent are stored as null, replacing any earlier value.
           getHeader().setDocContact(atts.getValue("contact"));
           getHeader().setDocExporter(atts.getValue("exporter"));
           getHeader().setDocExporterVersion(atts.getValue("exporterVersion"));
           getHeader().setDocLongDescription(atts.getValue("longDescription"));
           getHeader().setDocNotice(atts.getValue("notice"));
           getHeader().setDocOwner(atts.getValue("owner"));
           getHeader().setDocShortDescription(atts.getValue("shortDescription"));
       }
       else
       {
		// no XMI element so we try to guess from the xmi:version attribute
           String xmiVersion = atts.getValue("xmi:version");
           if (xmiVersion != null) {
				XMIVersion version = XMIVersion.getVersion(xmiVersion);
           		setHeader(createHeaderFor(version));
           }
       }
   }
   
   protected XMIHeader createHeaderFor(XMIVersion version)
   {
		// Versions are compared by identity with the XMIVersion constants; any other version gets
		// a generic XMIVersionHeader.
		if (version == XMIVersion.XMI_1_0) 
		{
	       return new Xmi10Header();
		}
		else if (version == XMIVersion.XMI_1_1) 
		{
	       return new XMI11Header();
		}
		else if (version == XMIVersion.XMI_1_2) 
		{
	       return new XMI12Header();
		}
		else if (version == XMIVersion.XMI_2_0) 
		{
	       return new Xmi2Header();
		}
		else
		{
	       return new XMIVersionHeader(version);
		}
   }

	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// The parser may deliver one element's text in several chunks, so chunks are appended
		// rather than replaced.
		getText().append(ch, start, length);
	}
       
   public void endElement(String es, String el, String qName) throws SAXException
   {
      // The parse ends here, and no later elements are read. A document without XMI.header is
      // parsed to its end.
      if ( qName.equals("XMI.header") )
      {
      		throw new SAXException(new StopParsingException());
      }
	   else if (qName.equals("XMI.owner"))
		{
			// The text is whatever has built up since the last start tag; if the element contains
			// a child element, only the text after that child's start is kept.
			getHeader().setDocOwner(getText().toString());
		}
		else if (qName.equals("XMI.contact"))
		{
			getHeader().setDocContact(getText().toString());
		}
		else if (qName.equals("XMI.longDescription"))
		{
			getHeader().setDocLongDescription(getText().toString());
		}
		else if (qName.equals("XMI.shortDescription"))
		{
			getHeader().setDocShortDescription(getText().toString());
		}
		else if (qName.equals("XMI.exporter"))
		{
			getHeader().setDocExporter(getText().toString());
		}
		else if (qName.equals("XMI.exporterVersion"))
		{
			getHeader().setDocExporterVersion(getText().toString());
		}
		else if (qName.equals("XMI.exporterID"))
		{
			getHeader().setDocExporterID(getText().toString());
		}		
		else if (qName.equals("XMI.notice"))
		{
			getHeader().setDocNotice(getText().toString());
		}
   }
   
 	/**
 	 * A checked marker exception, only ever thrown wrapped in a SAXException, that parseHeader
 	 * recognises as the signal to stop early.
 	 */
 	private static class StopParsingException extends Exception
	{
		public StopParsingException()
		{
			super();
		}
	}
}
