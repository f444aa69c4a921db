/*
 * Writes the framing of an XMI document around the object elements. writeBody opens the XMI root,
 * fills the XMI.header from the header object and the metamodel, then opens XMI.content.
 * writeFooter closes both of those elements, so it must follow writeBody, and object elements
 * written between the two calls end up inside XMI.content. writeExtension adds an object's stored
 * XMI.extension element, and it is meant to be called while that object's own element is still
 * open.
 */
package com.mia.internal.openapi.xmi;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefMetaModel;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Base writer producing the XMI header, the XMI.content wrapper
 * and the XMI extensions of objects.
 */
@Deprecated
abstract class XMIContentWriter extends XMIWriterBase {

    public XMIContentWriter(RefMetaModel metamodel) {
        super(metamodel);
    }

    /**
     * Leaves both XMI and XMI.content open, and writeFooter later closes them in the reverse
     * order.
     */
    @Override
    protected void writeBody() throws SAXException {
        writeHeader();
        getXmlWriter().startElement("XMI.content");
    }

     /**
     * @see com.mia.internal.openapi.xmi.XMIWriterBase#writeFooter()
     */
    @Override
    protected void writeFooter() throws SAXException {
        //we have to write:
        //</XMI.content>
        //</XMI>
        getXmlWriter().endElement("XMI.content");
        // Closes the root element that writeHeader opened.
        getXmlWriter().endElement("XMI");
    }

    /**
     * Each header getter is called with length(), so each must return a non-null string, and an
     * empty string drops the matching element or attribute.
     */
    protected void writeHeader() throws SAXException {
        AttributesImpl attrs = new AttributesImpl();
        getXmlWriter().addAttribute(attrs, "xmi.version", getVersion().getVersionName());
        // The namespace attributes come from the version-specific override, and they must be added
        // before startElement, because the element's attributes are emitted together with its
        // start tag.
        addNamespaceAttributes(attrs);
        if (getHeader().getXMITimestamp().length() > 0) {
            getXmlWriter().addAttribute(attrs, "timestamp", getHeader().getXMITimestamp());
        }
        getXmlWriter().startElement("XMI", attrs);

		getXmlWriter().startElement("XMI.header");
		getXmlWriter().startElement("XMI.documentation");
        // XMI.documentation is always written, even with no children; each child appears only when
        // its text is non-empty.
        if (getHeader().getDocOwner().length() > 0) {
            getXmlWriter().dataElement("XMI.owner", getHeader().getDocOwner());
        }
        if (getHeader().getDocContact().length() > 0) {
            getXmlWriter().dataElement("XMI.contact", getHeader().getDocContact());
        }
        if (getHeader().getDocLongDescription().length() > 0) {
            getXmlWriter().dataElement("XMI.longDescription", getHeader().getDocLongDescription());
        }
        if (getHeader().getDocShortDescription().length() > 0) {
            getXmlWriter().dataElement("XMI.shortDescription", getHeader().getDocShortDescription());
        }
        if (getHeader().getDocExporter().length() > 0) {
            getXmlWriter().dataElement("XMI.exporter", getHeader().getDocExporter());
        }
        if (getHeader().getDocExporterVersion().length() > 0) {
            getXmlWriter().dataElement("XMI.exporterVersion", getHeader().getDocExporterVersion());
        }
        if (getHeader().getDocNotice().length() > 0) {
            getXmlWriter().dataElement("XMI.notice", getHeader().getDocNotice());
        }
        getXmlWriter().endElement("XMI.documentation");
        
        // A model version is written only as an attribute of XMI.model, so a version without a
        // model name is dropped.
        if (getHeader().getModelName().length() > 0) {
            AttributesImpl attr = new AttributesImpl();
            getXmlWriter().addAttribute(attr, "xmi.name", getHeader().getModelName());
            if (getHeader().getModelVersion().length() > 0) {
                getXmlWriter().addAttribute(attr, "xmi.version", getHeader().getModelVersion());
            }
            getXmlWriter().emptyElement("XMI.model", attr);
        }
        //fall back on the metamodel's own name and version when the header has none
        String metamodelName = getHeader().getMetamodelName();
        // With an empty header metamodel name, the metamodel's own name is used instead; if that
        // is empty too, no XMI.metamodel element is written.
        if (metamodelName.length() == 0) {
            metamodelName = getMetaModel().getName();
        }
        if (metamodelName.length() > 0) {
            AttributesImpl attr = new AttributesImpl();
            getXmlWriter().addAttribute(attr, "xmi.name", metamodelName);
            String metamodelVersion = getHeader().getMetamodelVersion();
            // The version falls back on its own, so the header's version can be paired with the
            // metamodel's name.
            if (metamodelVersion.length() == 0)
                metamodelVersion = getMetaModel().getVersion();
            if (metamodelVersion.length() > 0)
                getXmlWriter().addAttribute(attr, "xmi.version", metamodelVersion);
            getXmlWriter().emptyElement("XMI.metamodel", attr);
        }
        // Unlike the metamodel, the metametamodel has no fallback, so it is taken only from the
        // header.
        if (getHeader().getMetametamodelName().length() > 0) {
            AttributesImpl attr = new AttributesImpl();
            getXmlWriter().addAttribute(attr, "xmi.name", getHeader().getMetametamodelName());
            if ((getHeader().getMetametamodelVersion().length()) > 0) {
                getXmlWriter().addAttribute(attr, "xmi.version", getHeader().getMetametamodelVersion());
            }
            getXmlWriter().emptyElement("XMI.metametamodel", attr);
        }
        getXmlWriter().endElement("XMI.header");
    }

    /**
     * The object is cast to DefaultMIAObject to reach its stored XMI information, so other
     * MIAObject implementations are not accepted here.
     */
    protected void writeExtension(MIAObject object) throws SAXException {
        if (!isExtensionsEnabled())
            return;
        if (((DefaultMIAObject) object).getXMIInformation() == null || ((DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName() == null)
            return;
        getXmlWriter().startElement("XMI.extension", ((DefaultMIAObject) object).getXMIInformation().getXmiExtensionAttributes());
        
        // The extension element is written with attributes only and no content, nested in an
        // XMI.extension element that has its own stored attributes.
        getXmlWriter().startElement(((DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName(), ((DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltAttributes());
        getXmlWriter().endElement(((DefaultMIAObject) object).getXMIInformation().getXmiExtensionEltName());
        getXmlWriter().endElement("XMI.extension");
    }
}
