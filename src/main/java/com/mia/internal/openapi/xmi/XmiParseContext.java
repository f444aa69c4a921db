package com.mia.internal.openapi.xmi;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.util.StringIntern;
import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.io.model.ConnectorAbortedException;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Holds the state of a single XMI import.
 */
@Deprecated
class XmiParseContext {

    /**
     * Name under which StringIntern creates this context's own intern pool.
     */
    private static final String INTERN_POOL_NAME = "com.mia.openapi.io.xmi.intern"; //$NON-NLS-1$

    // The reader currently running
    private BaseXmiReader reader;
    // The URI currently imported
    private URI uri;
    // The factory to use to create objects
    private MIAObjectFactory factory;
    // The root handler, will be created automatically from the reader
    private XmiHandler.ListHandler rootFactory;
    // The current handler, will be changed by callbacks from the SAX handler
    private XmiHandler handler;
    // The pool of interned strings
    private StringIntern internPool;

    public XmiParseContext(BaseXmiReader reader, URI uri, MIAObjectFactory factory) {
        this.reader = reader;
        this.uri = uri;
        this.factory = factory;
        // The reader receives this context before the intern pool on the next line is assigned, so
        // the root factory must not call intern() while it is being created.
        this.rootFactory = reader.createRootFactory(this);
        this.internPool = StringIntern.newInstance(INTERN_POOL_NAME);
        // Start with the root handler
        setHandler(getRootFactory());
    }

    public BaseXmiReader getReader() {
        return reader;
    }

    public URI getUri() {
        return uri;
    }

    public MIAObjectFactory getFactory() {
        return factory;
    }

    /**
     * Returns the handler for the root level elements.
     */
    protected XmiHandler.ListHandler getRootFactory() {
        return rootFactory;
    }

    /**
     * Returns the handler that will receive SAX callbacks.
     */
    protected XmiHandler getCurrentHandler() {
        return handler;
    }

    protected String intern(String string) {
        return internPool.intern(string);
    }

    protected void setHandler(XmiHandler currentFactory) {
        this.handler = currentFactory;
    }

    public XMLDefaultHandler createContentHandler() {
        return new SaxHandler();
    }

    /**
     * Each callback passes the event to the current handler and makes the handler it returns
     * current. Element nesting is carried by that chain of handlers, not by a stack here.
     */
    private class SaxHandler extends XMLDefaultHandler {
        /** How often should we check for abort */
        private static final int CHECK_INTERVAL = 50;
        private int checkCounter;
        private boolean aborted;

        /**
         * Polls the reader's handler only every 50th call and returns the cached result in
         * between. With no abort at the start, calls 1 to 49 return false and call 50 queries the
         * handler, so an abort can go unnoticed for up to 49 elements.
         */
        private boolean checkAborted() {
            // Check aborted state only every n times to save time
            checkCounter++;
            if (checkCounter >= CHECK_INTERVAL) {
                aborted = getReader().getHandler().isAborted();
                checkCounter = 0;
            }
            return aborted;
        }

        @Override
        public void startElement(String namespaceURI, String localName, String qName,
            Attributes attributes) throws SAXException {
            try {
                // Abort is checked only when an element starts, so characters and end callbacks
                // still run after an abort has been requested.
                if (checkAborted()) {
                    throw new ConnectorAbortedException();
                }
                // The handler returned for this child receives its content and its end tag.
                setHandler(getCurrentHandler().startChild(namespaceURI, localName, qName, attributes));
            } catch (XMIException e) {
                // The XMIException is wrapped with its cause because SAX callbacks may throw only
                // SAXException.
                throw new SAXException(e.getMessage(), e);
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            getCurrentHandler().characters(ch, start, length);
        }

        @Override
        public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
            try {
                // endChild hands back the handler for the enclosing level, so a mismatched return
                // breaks every later callback.
                setHandler(getCurrentHandler().endChild(namespaceURI, localName, qName));
            } catch (XMIException e) {
                throw new SAXException(e.getMessage(), e);
            }
        }

        @Override
        public void endDocument() throws SAXException {
            try {
                // The structure is built only after the last element, so the builder sees the
                // whole parsed document.
                getReader().getStructureBuilder().build(XmiParseContext.this);
            } catch (XMIException e) {
                throw new SAXException(e.getMessage(), e);
            }
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            // SAX reports prefix mappings before the startElement of the element that declares
            // them, so the reader knows the namespaces before that element is handled.
            getReader().defineNamespace(prefix, uri);
        }
    }
}
