package com.mia.internal.openapi.xmi;

import com.mia.common.io.XMLDefaultHandler;
import com.mia.common.io.XMLParserFactory;
import com.mia.openapi.MIAObjectFactory;
import com.mia.openapi.io.xmi.DefaultReaderHandler;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIReader;
import com.mia.openapi.io.xmi.XMIReaderHandler;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefModelElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Provides abstract methods to import model structures from an XMI document.
 * Each supported XMI version derives its own reader from this class.
 */
abstract class BaseXmiReader extends XMIReader {

    /**
     * Created on first request by getStructureBuilder.
     */
    private ModelBuilder structureBuilder;

    /**
     * The basic constructor for the XMI reader.
     */
    public BaseXmiReader(RefMetaModel meta) {
        super(meta);
    }

    /**
     * Returns a metamodel object of type <code>RefModelElement</code> for a
     * given element name.
     */
    protected abstract RefModelElement createModelElement(String namespaceURI,
            String metamodel, String name);

    /**
     * Creates a feature with specific type.
     * 
     * @param owner The meta object possessing the feature.
     * @param name The name of the feature.
     * @return The feature object
     */
    protected abstract RefFeature createFeature(RefMetaObject owner, String name);

    /**
     * Returns the metamodels namespace url.
     */
    protected abstract String getNamespaceURI();

    /**
     * Defines a namespace with the given prefix and namespace url.
     */
    protected abstract void defineNamespace(String prefix, String namespaceURI);

    /**
     * Initializes the handler before reading of the document starts. This method is called before
     * any XML callback method is called.
     */
    protected abstract void initialize();

    /**
     * Returns the metamodel of the reader.
     * 
     * @return The definitions of the metamodel the reader uses.
     */
    @Override
    protected RefMetaModel getMetaModel() {
        return super.getMetaModel();
    }

    /**
     * Creates the default reader handler. Successors may override this method to return special
     * handlers of their own.
     * 
     * @return Created handler.
     */
    @Override
    protected XMIReaderHandler createHandler() {
        return new DefaultReaderHandler();
    }

    /**
     * Returns the structure builder for this reader.
     */
    public ModelBuilder getStructureBuilder() {
        if (structureBuilder == null) {
            // Built once, then reused for every later call on this reader.
            structureBuilder = new XMIResolver(this);
        }
        return structureBuilder;
    }

    /**
     * Creates new handler for root level elements only.
     * 
     * @param context The parsing context.
     */
    protected abstract XmiHandler.ListHandler createRootFactory(XmiParseContext context);

    /**
     * The order is: notify resolving, open the stream, initialize, build the context, then parse.
     * initialize must run before any XML callback. An IOException raised by the parser is caught
     * by the Throwable clause and becomes an XMIException. A failure to open the stream reaches
     * unresolvedURI.
     */
    @Override
    public Collection read(URI uri, MIAObjectFactory objectFactory) throws IOException,
        XMIException {
        try {
            // Tell the handler we resolve this URI.
            getHandler().resolvingURI(uri);
            InputStream inputStream = uri.createInputStream();
            initialize();
            // Create the XML handler for processing of the document.
            XmiParseContext context = new XmiParseContext(this, uri, objectFactory);
            XMLDefaultHandler handler = context.createContentHandler();
            try {
                // Handlers report their own errors as SAXExceptions wrapping an XMIException. The
                // clauses below unwrap them and add the document position.
                XMLParserFactory.newAelfredSAXParser().parse(inputStream, handler);
                getHandler().resolvedURI(uri);
                // The parsed top-level objects are those collected by the root factory.
                return context.getRootFactory().getObjects();
            } catch (ParserConfigurationException e) {
                throw new XMIException(e.toString());
            } catch (SAXParseException e) {
                throw new XMIException(e.getMessage());
            } catch (SAXException e) {
                if (e.getException() instanceof XMIException) { // It is used to transmit
                    // XMIExceptions
                    throw new XMIException(e.getException().getMessage(), uri, handler.getLocator(),
                            e);
                } else { // Use the description of the wrapped exception
                    // When nothing is wrapped, the SAXException's own text is used.
                    throw new XMIException(e.getException() != null ? e.getException().toString() : e.toString(), uri, handler.getLocator(),
                            e);
                }
            } catch (Throwable e) {
                throw new XMIException(e.toString(), uri, handler.getLocator(), e);
            } finally { // Always close the stream.
                // An IOException from close replaces any exception in flight and is then reported
                // as an unresolved URI.
                inputStream.close();
            }
        } catch (IOException ioException) {
            // Tell the handler we were unable to resolve this URI.
            getHandler().unresolvedURI(uri);
            throw ioException;
        }
    }
}
