package com.mia.internal.openapi.io.xmi;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.util.StringIntern;
import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.io.model.ConnectorAbortedException;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * XMI Entity InternalContext. Encapsulates the URI to read,
 * the element factory, ... for the XML document to be read from.
 * 
 * <p>NOTE: This class is not thread-safe.</p>
 * 
 */
@Deprecated
class XMIReaderContext {
    
    /** The XML content handler class */
    private class XMIContentHandler extends XMLDefaultHandler {

        /** The number of started elements between each check of
                the external aborted flag */
        private static final int IS_ABORTED_MAX = 50;
        
        /** Keeps track of the number of started elements between each check of the
                external aborted flag */
        private int isAbortedCount;

        /** Cached value of the external aborted flag */
        private boolean isAborted;

        /** Check if the external aborted flag is set.
            The check is only actually performed every 
            IS_ABORTED_MAX number of calls. */
        private boolean isAborted() {
            // The handler's aborted flag is read only on every 50th call, and the counter then
            // resets; the calls in between return the cached value. For example, calls 1 to 49
            // return false, and call 50 queries the handler.
            this.isAbortedCount++;
            if (this.isAbortedCount >= IS_ABORTED_MAX) {
                this.isAborted = getReader().getHandler().isAborted();
                this.isAbortedCount = 0;
            }
            return this.isAborted;
        }

        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            try {
                if (isAborted()) {
                    // Thrown before the sub-element is started, so the current element is left
                    // unchanged.
                    throw new ConnectorAbortedException();
                }
                // startSubElement returns the element that becomes current, so the current element
                // follows the nesting of the document.
                setCurrentElement(getCurrentElement().startSubElement(uri, localName, qName, attributes));
            } catch (XMIException e) {
                // The XMIException is kept as the cause, so callers can unwrap it from the
                // SAXException.
                throw new SAXException(e.getMessage(), e);
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException {
            // SAX may split one text run across several calls, so the current element can receive
            // its text in pieces.
            getCurrentElement().characters(ch, start, length);
        }

        public void endElement(String uri, String localName, String qName) throws SAXException {
            try {
                // endElement returns the element to resume, usually the enclosing one.
                setCurrentElement(getCurrentElement().endElement(uri, localName, qName));
            } catch (XMIException e) {
                throw new SAXException(e.getMessage(), e);
            }
        }

        public void endDocument() throws SAXException {
            try {
                // References are resolved once, after every element of the document has been read.
                getReader().getReferenceManager().resolveReferences(XMIReaderContext.this);
            } catch (XMIException e) {
                throw new SAXException(e.getMessage(), e);
            }
        }
        
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            // SAX reports a prefix mapping before the start of the element that declares it, so
            // the namespace is registered before that element is started.
            getReader().addNamespace(prefix, uri);
        }
    }

    /** &lt;code&gt;String&lt;/code&gt;s interning system property. */
    private static final String INTERN_PROPERTY = "com.mia.openapi.io.xmi.intern";
    
    /** The XMI reader */
    private AbstractXMIReader reader;

    /** The URI */
    private URI uri;

    /** The element factory */
    private MIAObjectFactory elementFactory;

    /** The Document */
    private XMIElement.Document document;

    /** The current InternalXMI entity */
    private XMIElement currentElement;
    
    /** The &lt;code&gt;String&lt;/code&gt;s interning mechanism */
    private StringIntern intern;

    /**
     * Constructor.
     * 
     * @param reader   the XMI reader
     * @param uri      the URI of the document to read
     * @param elementFactory the element factory
     */
    public XMIReaderContext(AbstractXMIReader reader, URI uri, MIAObjectFactory elementFactory) {
        this.reader = reader;
        this.uri = uri;
        this.elementFactory = elementFactory;
        // The reader, URI and factory must be set first, because createDocument receives this
        // context. The intern field is still null while createDocument runs.
        this.document = reader.createDocument(this);
        this.intern = StringIntern.newInstance(INTERN_PROPERTY);
        // Parsing starts with the document as the current element, so the first element read
        // becomes a sub-element of the document.
        setCurrentElement(getDocument());
    }
    
    /**
     * Returns the XMI reader.
     * 
     * @return the XMI reader
     */
    public AbstractXMIReader getReader() {
        return this.reader;
    }

    /**
     * Returns the URI of the document to read.
     * 
     * @return the URI of the document to read
     */
    public URI getURI() {
        return this.uri;
    }
    
    /** 
     * Returns the element factory to use.
     * 
     * @return the element factory to use
     */
    public MIAObjectFactory getElementFactory() {
        return this.elementFactory;
    }

    /**
     * Returns the Document.
     * 
     * @return the Document
     */
    protected XMIElement.Document getDocument() {
        return this.document;
    }
    
    /**
     * Returns the current InternalXMI entity.
     * 
     * @return the current InternalXMI entity
     */
    protected XMIElement getCurrentElement() {
        return this.currentElement;
    }
    
    /**
     * Returns a unique representation of the specified &lt;code&gt;String&lt;/code&gt;.
     * 
     * @param value the &lt;code&gt;String&lt;/code&gt;
     * @return a unique representation of the &lt;code&gt;String&lt;/code&gt;
     */
    protected String intern(String value) {
        return this.intern.intern(value);
    }

    
    /**
     * Set the current InternalXMI entity.
     * 
     * @param currentElement the current InternalXMI entity
     */
    protected void setCurrentElement(XMIElement currentElement) {
        this.currentElement = currentElement;
    }

    /**
     * Creates a new XML content handler for this context.
     * 
     * @return the new XML content handler
     */
    public XMLDefaultHandler createContentHandler() {
        // Each handler has its own abort counter, but all handlers share this context's current
        // element.
        return new XMIContentHandler();
    }

  
    
}
