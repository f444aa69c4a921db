package com.mia.internal.openapi.io.xmi;

import com.mia.common.io.XMLWriter;
import com.mia.common.util.IteratorUtils;
import com.mia.openapi.MIAObject;
import com.mia.openapi.io.model.ConnectorAbortedException;
import com.mia.openapi.io.xmi.DefaultWriterHandler;
import com.mia.openapi.io.xmi.IDProvider;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIWriter;
import com.mia.openapi.io.xmi.XMIWriterHandler;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPrimitive;
import com.mia.openapi.reflect.RefReference;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Basic XMI Writer implementation from which all XMIWriter inherits.
 *
 * @deprecated
 */
@Deprecated
abstract class AbstractXMIWriter extends XMIWriter {
    /**
     * Encoding used for all XMI files. Specified as UTF-8 (this value is
     * used by the XMLWriter to set the encoding attribute in the header)
     */
    private static final String ENCODING = "UTF-8";

    // see isAborted(): the handler is only asked once every
    // IS_ABORTED_MAX calls, the result is cached in between
    private static final int IS_ABORTED_MAX = 30;
    private int isAbortedCount;
    private boolean isAborted;

    private Writer writer; // the writer output
    private XMLWriter dataWriter; // the current SAX2 writer
    private boolean writeEmptyAttributes;
    private boolean writeAttributesAsElements;
    private boolean writeAssociationsAsElements;
    private boolean writeExtensions;
    private Map attributes;
    private Map allAttributes;
    private Map references;
    private Map allReferences;

    /**
     * Constructs an AbstractXMIWriter.
     */
    public AbstractXMIWriter(RefMetaModel metaModel) {
        super(metaModel);
    }

    /**
     * Returns the meta model that describes the MOF elements to generate.
     *
     * @return a RefMetaModel.
     */
    @Override
    protected RefMetaModel getMetaModel() {
        return super.getMetaModel();
    }

    /**
     * Returns the writer output.
     *
     * @return a Writer.
     */
    protected Writer getWriter() {
        return writer;
    }

    /*
     * Creates the default XMIWriterHandler.
     */
    @Override
    protected XMIWriterHandler createHandler() {
        return new DefaultWriterHandler();
    }

    /*
     * Returns the XMLWriter to use during all the writing process.
     */
    protected XMLWriter getDataWriter() {
        if (dataWriter == null) {
            dataWriter = new XMLWriter(getWriter(), ENCODING);
        }
        return dataWriter;
    }

    /*
     * Creates and returns an IDProvider.
     */
    @Override
    protected IDProvider createIDProvider() {
        return new CounterIDProvider();
    }

    /*
     * Writes the given objects, then every object that was referenced but
     * not yet declared, to the specified URI.
     */
    @Override
    public void write(URI uri, Collection objects)
            throws IOException, XMIException {
        OutputStream os = uri.createOutputStream();

        try {
            // writer must be assigned before getDataWriter is first called, since the XMLWriter
            // wraps getWriter() when it is created. The finally block clears both, so the next
            // write builds a fresh XMLWriter on the new stream.
            writer = new BufferedWriter(new OutputStreamWriter(os, ENCODING));
            // The ID provider is cleared and rebound for each write, so declared and undeclared
            // state does not leak between documents.
            getIDProvider().clear();
            getIDProvider().setURI(uri);
            // Header options are read once per write and used by the accessors below for the whole
            // document.
            writeEmptyAttributes = getHeader().getWriteEmptyAttributes();
            writeAttributesAsElements = getHeader().getWriteAttributesAsElements();
            writeAssociationsAsElements = getHeader().getWriteAssociationsAsElements();
            writeExtensions = getHeader().getWriteExtensions();
            startDocument();
            startXMIContent();
            // write all the objects to generate
            for (Iterator i = objects.iterator(); i.hasNext();) {
                Object xmiObject = i.next();

                // A single non-MIAObject fails the whole write, but the stream is still closed in
                // finally.
                if (!(xmiObject instanceof MIAObject)) {
                    throw new XMIException(xmiObject + " ("
                            + xmiObject.getClass().getName()
                            + ") is not an instance of MIAObject");
                }
                writeTopObject((MIAObject) xmiObject);
            }
            // some dangling references to write
            while (getIDProvider().getUndeclared().hasNext()) {
                // The iterator is copied into a list first, because writeTopObject declares
                // objects and so changes the undeclared set while it is being walked.
                for (Iterator i = IteratorUtils.toList(
                        getIDProvider().getUndeclared()).iterator();
                        i.hasNext();) {
                    MIAObject undeclared = (MIAObject) i.next();
                    writeTopObject(undeclared);
                }
            }
            // ends the XMI content
            endXMIContent();
            // terminates the document
            endDocument();
        } catch (SAXException e) {
            // An XMIException raised inside SAX callbacks is unwrapped. Any other cause becomes an
            // IOException carrying the cause's string, which is "null" when there is no wrapped
            // exception.
            if (e.getException() instanceof XMIException) {
                throw (XMIException) e.getException();
            } else {
                throw new IOException(String.valueOf(e.getException()));
            }
        } finally {
            os.close();
            // help GC
            writer = null;
            dataWriter = null;
        }
    }

    /*
     * Wrapper on XMLWriter.
     */
    protected void startDocument() throws SAXException {
        getDataWriter().startDocument();
    }

    /*
     * Wrapper on XMLWriter.
     */
    protected void endDocument() throws SAXException {
        getDataWriter().endDocument();
    }

    /*
     * Starts <XMI.content>.
     */
    protected abstract void startXMIContent() throws SAXException;

    /*
     * Ends </XMI.content>.
     */
    protected abstract void endXMIContent() throws SAXException;

    /*
     * Wrapper on XMLWriter to write namepace prefixes and URLs.
     */
    protected abstract void addNamespace(AttributesImpl namespaceAttributes)
            throws SAXException;

    // returns the handler's abort state, polling it only once every
    // IS_ABORTED_MAX calls
    private boolean isAborted() {
        // With IS_ABORTED_MAX at 30, the handler is polled on the 30th, 60th, ... call, and the
        // first 29 calls return false. An abort can therefore be noticed up to 29 objects late.
        // The counter and the cached state are not reset by write(), so they carry over between
        // documents.
        isAbortedCount++;
        if (isAbortedCount >= IS_ABORTED_MAX) {
            isAborted = getHandler().isAborted();
            isAbortedCount = 0;
        }
        return isAborted;
    }

    /*
     * If the object does not have a container, behaves as writeObject.
     * Otherwise, writes its top container instead, so that the object is
     * written as a contained object.
     */
    protected final void writeTopObject(MIAObject object) throws SAXException {
        // object already declared
        if (getIDProvider().isDeclared(object)) {
            return;
        }
        MIAObject topContainer = findTopContainer(object);
        // topContainer may be equals to object
        if (topContainer != object) {
            // object is contained, and its container already declared
            if (getIDProvider().isDeclared(topContainer)) {
                return;
            }
        }
        writeObject(topContainer);
    }

    /*
     * Writes the object with its meta object.
     * Throws <code>ConnectorAbortedException</code> when aborted.
     */
    protected final void writeObject(MIAObject object) throws SAXException {
        // The abort state is checked once per written object, before any output for it.
        if (isAborted()) {
            throw new ConnectorAbortedException();
        }
        writeObject(object, object.getRefMetaObject());
    }

    /*
     * Finds the top container of the object.
     */
    private MIAObject findTopContainer(MIAObject object) {
        // The start object is marked first, so a composite cycle leading back to it stops the
        // walk.
        Set markedContainers = new HashSet();
        markedContainers.add(object);
        return findTopContainer(object, markedContainers);
    }

    /**
     * This follows the first reference whose inverse is composite and whose linked object is
     * non-null and unvisited. Example: A in B in C gives C. With a cycle A to B to A, starting at
     * A gives B, because A is already marked.
     */
    private MIAObject findTopContainer(MIAObject object, Set markedContainers) {
        for (Iterator i = object.getRefMetaObject().getAllReferences().iterator();
                i.hasNext();) {
            RefReference association = (RefReference) i.next();
            if (association.hasInverse()
                    && association.getInverse().getAggregation().isComposite()) {
                MIAObject container = (MIAObject) object.getLinkedObject(association.getName());

                if (container != null && !markedContainers.contains(container)) {
                    markedContainers.add(container);
                    return findTopContainer(container, markedContainers);
                }
            }
        }
        return object;
    }

    /*
     * Writes the object.
     */
    protected abstract void writeObject(MIAObject object,
                                        RefMetaObject metaObject) throws SAXException;

    /*
     * Returns the attributes of the meta object, cached per meta object.
     */
    final List getAttributes(RefMetaObject metaObject) {
        // Caches are kept per meta object and never cleared. The stored list itself is returned,
        // so callers must not modify it.
        if (attributes == null) {
            attributes = new HashMap();
        }
        List result = (List) attributes.get(metaObject);
        if (result == null) {
            result = metaObject.getAttributes();
            attributes.put(metaObject, result);
        }
        return result;
    }

    /*
     * Returns all the attributes of the meta object, cached per meta object.
     */
    final List getAllAttributes(RefMetaObject metaObject) {
        if (allAttributes == null) {
            allAttributes = new HashMap();
        }
        List result = (List) allAttributes.get(metaObject);
        if (result == null) {
            result = metaObject.getAllAttributes();
            allAttributes.put(metaObject, result);
        }
        return result;
    }

    /*
     * Returns the references of the meta object, cached per meta object.
     */
    final List getReferences(RefMetaObject metaObject) {
        if (references == null) {
            references = new HashMap();
        }
        List result = (List) references.get(metaObject);
        if (result == null) {
            result = metaObject.getReferences();
            references.put(metaObject, result);
        }
        return result;
    }

    /*
     * Returns all the references of the meta object, cached per meta object.
     */
    final List getAllReferences(RefMetaObject metaObject) {
        if (allReferences == null) {
            allReferences = new HashMap();
        }
        List result = (List) allReferences.get(metaObject);
        if (result == null) {
            result = metaObject.getAllReferences();
            allReferences.put(metaObject, result);
        }
        return result;
    }

    /*
     * Returns true when the attribute value does not need to be written.
     */
    final boolean isIgnorableAttributeValue(RefClassifier type, Object value) {
        // always ignore null attributes and empty enumeration
        if (value == null) {
            return true;
        } else if (type instanceof RefEnumeration && value.toString().length() == 0) {
            return true;
        }
        // when empty attributes option is true,
        if (writeEmptyAttributes) {
            // never ignore attributes
            return false;
        } else {
            // when empty attributes option is false,
            // ignore false boolean attributes
            if (!writeEmptyAttributes && value instanceof Boolean && !((Boolean) value).booleanValue()) {
                return true;
            } else if (type instanceof RefPrimitive && ((RefPrimitive) type).isPrimitiveDefaultValue(value)) {
                // ignore default values for other primitive types
                return true;
            } else {
                // other values are written
                return false;
            }
        }
    }

    /*
     * Returns true when the attributes should be written as XMI elements.
     */
    final boolean getWriteAttributesAsElements() {
        return writeAttributesAsElements;
    }

    /*
     * Returns true when the associations should be written as XMI elements.
     */
    final boolean getWriteAssociationsAsElements() {
        return writeAssociationsAsElements;
    }

    /*
     * Returns true when extensions should be generated.
     */
    final boolean getWriteExtensions() {
        return writeExtensions;
    }
}
