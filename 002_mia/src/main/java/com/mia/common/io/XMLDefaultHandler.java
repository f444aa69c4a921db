package com.mia.common.io;

import java.io.ByteArrayInputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler d'evenement receptionne du parsing SAX
 * 
 */
public class XMLDefaultHandler extends DefaultHandler {

    /** Localisation dans le document XML */
    private Locator locator;

    /**
     * Sets the "Locator" used by SAXParser.
     */
    public void setDocumentLocator(Locator l) {
        // SAX calls this before any other event; until then the locator is null.
        this.locator = l;
    }

    /**
     * Returns the SAX Locator
     */
    public Locator getLocator() {
        return this.locator;
    }

    /**
     * Version de l'outil
     */
    private String toolVersion;

    /**
     * Version de l'outil
     */
    public String getToolVersion() {
        return this.toolVersion;
    }

    public void setToolVersion(String version) {
        this.toolVersion = version;
    }

    /**
     * Date de création du modèle
     */
    private String date;

    /**
     * @return Returns the date.
     */
    public String getDate() {
        return this.date;
    }

    /**
     * Remplace toute entite externe par un contenu vide
     * 
     * @see org.xml.sax.helpers.DefaultHandler#resolveEntity(java.lang.String,
     *      java.lang.String)
     */
    public InputSource resolveEntity(String publicId, String systemId)
            throws org.xml.sax.SAXException {
        // Every external entity, including a DTD, reads as empty content, so none is loaded while
        // parsing.
        return new InputSource(new ByteArrayInputStream(new byte[0]));
    }

    /**
     * Debut de balise xml
     */
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        // Matches the qualified name exactly, so a prefixed fileHeader element is not handled.
        if (qName.equals("fileHeader")) {
            this.handleFileHeader(atts);
        }
    }

    /**
     * Traitement de la balise fileHeader dans le fichier xml
     */
    protected void handleFileHeader(Attributes atts) {
        // A missing attribute gives null. Each fileHeader element overwrites the values from any
        // earlier one.
        this.toolVersion = atts.getValue("toolVersion");
        this.date = atts.getValue("date");
    }

}
