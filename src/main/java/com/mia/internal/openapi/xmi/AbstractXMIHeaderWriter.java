package com.mia.internal.openapi.xmi;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefMetaModel;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * This class can be thought as an abstract super class for writing
 * the XMI root element, its documentation info and extensions.
 * <p>
 * It's package protected and should not be used outside the internal.openapi.xmi package
 * unless one has a specific reason.
 * <P>
 * @see XMI10Writer
 */
@Deprecated
abstract class AbstractXMIHeaderWriter extends XMIWriterBase
{
	/**
	 * Creates a new AbstractXMIHeaderWriter instance.
	 */
	public AbstractXMIHeaderWriter(RefMetaModel mm)
	{
		super(mm);
	}
		

	/**
	 * The body consists only of the header. The XMI root element opened there stays open until
	 * writeFooter closes it.
	 */
	protected void writeBody() throws SAXException
	{
		writeHeader();
	}
	
	protected void writeFooter() throws SAXException
	{
		// This must pair with the startElement("XMI") in writeHeader, or the document is left
		// unbalanced.
		getContext().endElement("XMI");
	}
	
	protected void writeHeader() throws SAXException
	{
		AttributesImpl docAtts = new AttributesImpl();
		// Attributes have to be collected before startElement, because an element's attributes are
		// fixed once it is opened.
		getContext().addAttribute(docAtts, "xmi:version", getVersion().getVersionName());
		addRootAttributes(docAtts);
		getContext().startElement("XMI", docAtts);
		AttributesImpl atts = new AttributesImpl();
		// Each getter must return a non-null string, since length() is called on it. Empty values
		// are left out rather than written as empty attributes.
		if (getHeader().getDocOwner().length() > 0)
			getContext().addAttribute(atts, "owner",getHeader().getDocOwner());
		if (getHeader().getDocContact().length() > 0)
			getContext().addAttribute(atts, "contact",getHeader().getDocContact());
		if (getHeader().getDocLongDescription().length() > 0)
			getContext().addAttribute(atts, "longDescription",getHeader().getDocLongDescription());
		if (getHeader().getDocShortDescription().length() > 0)
			getContext().addAttribute(atts, "shortDescription",getHeader().getDocShortDescription());
		if (getHeader().getDocExporter().length() > 0)
			getContext().addAttribute(atts, "exporter",getHeader().getDocExporter());
		if (getHeader().getDocExporterVersion().length() > 0)
			getContext().addAttribute(atts, "exporterVersion",getHeader().getDocExporterVersion());
		if (getHeader().getDocNotice().length() > 0)
			getContext().addAttribute(atts,"notice",getHeader().getDocNotice());
		// If every documentation field is empty, no Documentation element is written at all.
		if (atts.getLength() > 0)
			getContext().emptyElement("Documentation", atts);
	}

	
	/**
	 * Writes the XMI extension element of the object when extensions are enabled
	 * and the object carries extension information.
	 */
	protected void writeExtension(MIAObject source)
			throws SAXException
		{
			// The source must be a DefaultMIAObject, or the cast fails. Nothing is written unless
			// extensions are enabled and both the XMI information and its element name are
			// non-null.
			if (this.isExtensionEnabled()
				&& ((DefaultMIAObject)source).getXMIInformation() != null
				&& ((DefaultMIAObject)source).getXMIInformation().getXmiExtensionEltName() != null) {
					
				getContext().startElement("Extension", ((DefaultMIAObject)source).getXMIInformation().getXmiExtensionAttributes());
				getContext().startElement(((DefaultMIAObject)source).getXMIInformation()
								  .getXmiExtensionEltName(), ((DefaultMIAObject)source).getXMIInformation()
								  										.getXmiExtensionEltAttributes());
				// End tags close in the reverse order of the starts, so the named element sits
				// inside Extension.
				getContext().endElement(((DefaultMIAObject)source).getXMIInformation()
								 .getXmiExtensionEltName());
				getContext().endElement("Extension");
			}
		}	

	
}
