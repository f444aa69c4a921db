/*
 * Reads only the header of an XMI file with a SAX parser, filling an XMIHeader whose class matches
 * the declared XMI version. When XMI.header closes, parsing stops by throwing a private marker
 * wrapped in a SAXException, and readHeader unwraps it to return the header gathered so far. XMI
 * 1.x files carry header data in XMI.* child tags and their text. XMI 2.x files carry it in
 * attributes of the root or Documentation tag, and their parse simply runs to the end.
 */
package com.mia.internal.openapi.io.xmi;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIHeader;
import com.mia.openapi.io.xmi.XMIVersion;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

@Deprecated
public class XMIHeaderFactoryImpl extends XMLDefaultHandler {
	
	/**
	 * Marker used only to cut the parse short; readHeader catches it, so it never reaches callers.
	 */
	private static class HeaderParsedException extends Exception {
	}
	
	/**
	 * The stream is closed whether parsing succeeds or fails. A file in which no tag declared a
	 * version yields no header and is rejected as not XMI.
	 */
	public static final XMIHeader readHeader(URI uri) throws IOException, XMIException {
		InputStream is = uri.createInputStream();
		try {
			XMIHeader header = new XMIHeaderFactoryImpl().readHeader(is);
			if (header == null) {
				throw new XMIException(uri+" is not a XMI file");
			}
			return header;
		} finally {
			is.close();
		}
	}

	private XMIHeader header = null;
	private boolean parsingCompleted = false;  
	private StringBuffer buffer = null;
	
	private XMIHeaderFactoryImpl() {
		super();
	}

	protected XMIHeader getHeader() {
		return this.header;
	}

	protected void setHeader(XMIHeader header) {
		this.header = header;
	}

	protected boolean parsingCompleted() {
		return this.parsingCompleted;
	}

	protected void setParsingCompleted(boolean parsingCompleted) {
		this.parsingCompleted = parsingCompleted;
	}

	protected StringBuffer getBuffer() {
		if (this.buffer == null) {
			this.buffer = new StringBuffer();
		}
		return this.buffer;
	}

	protected XMIHeader readHeader(InputStream is) throws IOException, XMIException {
		try {
			// Resetting the header keeps a reused handler from returning data from an earlier
			// file.
			this.setHeader(null);
			SAXParser saxParser = XMLParserFactory.newAelfredSAXParser();
			saxParser.parse(is, this);
			return this.getHeader();
		} catch (ParserConfigurationException e) {
			throw new XMIException(e.toString());
		} catch (SAXParseException e) {
			throw new XMIException(e.getMessage());
		} catch (SAXException e) {
			// The marker means a normal early finish; a wrapped XMIException or RuntimeException
			// is rethrown as itself, and any other cause is wrapped in an XMIException.
			if (e.getException() instanceof HeaderParsedException) {
				return this.getHeader();
			} else if (e.getException() instanceof XMIException) {
				throw (XMIException)e.getException();
			} else if (e.getException() instanceof RuntimeException) {
				throw (RuntimeException)e.getException();
			} else {
				throw new XMIException(e.toString());
			}
		} 
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		// Clearing at every start tag means a leaf tag's end sees only its own text.
		this.buffer = null;
		if (qName.equals("XMI")) {
			// Accepts the 1.x "xmi.version" or the 2.x "xmi:version"; if both are missing, the
			// XMIException wrapped here is unwrapped again by readHeader.
			String versionName = attrs.getValue("xmi.version");
			if (versionName == null) {
				versionName = attrs.getValue("xmi:version");
				if (versionName == null) {
					throw new SAXException(new XMIException("xmi.version attribute not found"));
				}
			}
			XMIVersion version = XMIVersion.getVersion(versionName);
			this.setHeader(this.createHeader(version));
			this.getHeader().setXMITimestamp(attrs.getValue("timestamp"));
		} else if (qName.equals("XMI.model")) {
			// These tags rely on the XMI tag having created the header already.
			this.getHeader().setModelName(attrs.getValue("xmi.name"));
			this.getHeader().setModelVersion(attrs.getValue("xmi.version"));
		} else if (qName.equals("XMI.metamodel")) {
			this.getHeader().setMetamodelName(attrs.getValue("xmi.name"));
			this.getHeader().setMetamodelVersion(attrs.getValue("xmi.version"));
		} else if (qName.equals("XMI.metametamodel")) {
			this.getHeader().setMetametamodelName(attrs.getValue("xmi.name"));
			this.getHeader().setMetametamodelVersion(attrs.getValue("xmi.version"));
		} else if (qName.equals("Documentation") || qName.equals("xmi:Documentation")) {
			this.getHeader().setDocContact(attrs.getValue("contact"));
			this.getHeader().setDocExporter(attrs.getValue("exporter"));
			this.getHeader().setDocExporterVersion(attrs.getValue("exporterVersion"));
			this.getHeader().setDocLongDescription(attrs.getValue("longDescription"));
			this.getHeader().setDocNotice(attrs.getValue("notice"));
			this.getHeader().setDocOwner(attrs.getValue("owner"));
			this.getHeader().setDocShortDescription(attrs.getValue("shortDescription"));
		} else {
			// Any other tag carrying xmi:version, such as a root object without an XMI wrapper,
			// creates a header; each later such tag replaces it.
			String versionName = attrs.getValue("xmi:version");
			if (versionName != null) {
				XMIVersion version = XMIVersion.getVersion(versionName);
				this.setHeader(this.createHeader(version));
			}
		}
	}

	/**
	 * Only the four listed versions get their own header class; any other version gets an
	 * UnsupportedXMIHeader that keeps the version.
	 */
	protected XMIHeader createHeader(XMIVersion version) {
		if (version == XMIVersion.XMI_1_0) {
			return new XMI10Header();
		} else if (version == XMIVersion.XMI_1_1) {
			return new XMI11Header();
		} else if (version == XMIVersion.XMI_1_2) {
			return new XMI12Header();
		} else if (version == XMIVersion.XMI_2_0) {
			return new XMI20Header();
		} else {
			return new UnsupportedXMIHeader(version);
		}
	}


    public void characters(char[] ch, int start, int length) throws SAXException {
		this.getBuffer().append(ch, start, length);
	}

	/**
	 * Closing XMI.header aborts the parse through the marker; the other XMI.* tags copy their
	 * buffered text into the matching header field.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (qName.equals("XMI.header")) {
			throw new SAXException(new HeaderParsedException());
		} else if (qName.equals("XMI.owner")) {
			this.getHeader().setDocOwner(getBuffer().toString());
		} else if (qName.equals("XMI.contact")) {
			this.getHeader().setDocContact(getBuffer().toString());
		} else if (qName.equals("XMI.longDescription")) {
			this.getHeader().setDocLongDescription(getBuffer().toString());
		} else if (qName.equals("XMI.shortDescription")) {
			this.getHeader().setDocShortDescription(getBuffer().toString());
		} else if (qName.equals("XMI.exporter")) {
			this.getHeader().setDocExporter(getBuffer().toString());
		} else if (qName.equals("XMI.exporterVersion")) {
			this.getHeader().setDocExporterVersion(getBuffer().toString());
		} else if (qName.equals("XMI.exporterID")) {
			this.getHeader().setDocExporterID(getBuffer().toString());
		} else if (qName.equals("XMI.notice")) {
			this.getHeader().setDocNotice(getBuffer().toString());
		}
	}
}
