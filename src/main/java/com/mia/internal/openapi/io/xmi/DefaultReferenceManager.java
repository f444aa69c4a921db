package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIReader;
import com.mia.openapi.io.xmi.XMIReference;
import com.mia.openapi.reflect.RefReference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A default implementation of the <code>ReferenceManager</code> interface.
 *
 * @deprecated
 */
@Deprecated
class DefaultReferenceManager implements ReferenceManager {
    /**
     * The <code>XMIReader</code> to use.
     */
    private XMIReader reader;

    /**
     * A map that references all instances that were resolved. Instances are
     * organized per <code>URI</code>.
     */
    private Map<URI, Map<ID, MIAObject>> instances;

    /**
     * The references waiting to be resolved.
     */
    private List references;

    /**
     * The list of <code>URI</code>s that were resolved.
     */
    private Set resolvedURIs;

    /**
     * The list of <code>URI</code>s that are being resolved.
     */
    private Set unresolvedURIs;

    /**
     * The list of <code>URI</code>s that were registered.
     */
    private List registeredURIs;

    /**
     * Constructs a DefaultReferenceManager.
     */
    public DefaultReferenceManager(XMIReader reader) {
        this.reader = reader;
    }

    /**
     * Returns the <code>XMIReader</code> used to read the model.
     */
    protected XMIReader getReader() {
        return reader;
    }

    /**
     * Returns (and optionally creates) the map that references all
     * instances per <code>URI</code>.
     */
    private Map<URI, Map<ID, MIAObject>> getInstances() {
        if (instances == null) {
            instances = new HashMap<URI, Map<ID, MIAObject>>();
        }
        return instances;
    }

    /**
     * Returns (and optionally creates) the map that references
     * instances of the specified resource.
     */
    protected Map<ID, MIAObject> getInstances(URI uri) {
        // The first lookup for any URI leaves an empty map behind, even if nothing is ever
        // registered for it.
        Map<ID, MIAObject> instances = (Map<ID, MIAObject>) getInstances().get(uri);
        if (instances == null) {
            instances = new HashMap<ID, MIAObject>();
            getInstances().put(uri, instances);
        }
        return instances;
    }

    /**
     * Returns (and optionally creates) the list of resolvable references.
     */
    protected List<XMIReference> getReferences() {
        if (references == null) {
            references = new ArrayList<XMIReference>();
        }
        return references;
    }

    /**
     * Returns (and optionally creates) the list of <code>URI</code>s that were resolved.
     */
    protected Set<URI> getResolvedURIs() {
        if (resolvedURIs == null) {
            resolvedURIs = new HashSet<URI>();
        }
        return resolvedURIs;
    }

    /**
     * Returns (and optionally creates) the list of <code>URI</code>s that are being resolved.
     */
    protected Set<URI> getUnresolvedURIs() {
        if (unresolvedURIs == null) {
            unresolvedURIs = new HashSet<URI>();
        }
        return unresolvedURIs;
    }

    /**
     * Returns (and optionally creates) the list of <b>unsolved</b> <code>URI</code>s that were registered.
     */
    protected List<URI> getRegisteredURIs() {
        if (registeredURIs == null) {
            registeredURIs = new ArrayList<URI>();
        }
        return registeredURIs;
    }

    /**
     * Registers an URI that should be resolved.
     */
    protected void registerURI(URI uri) {
        // A URI is queued once, and only if it is neither resolved nor currently being read.
        if (!getResolvedURIs().contains(uri)
                && !getUnresolvedURIs().contains(uri)
                && !getRegisteredURIs().contains(uri)) {
            getRegisteredURIs().add(uri);
        }
    }

    /*
     * ReferenceManager implementation.
     */
    public void registerInstance(ID id, MIAObject instance)
            throws XMIException {
        // an instance with the same id may already exist (duplicate id error)
        MIAObject oldInstance = (MIAObject) getInstances(id.getURI()).put(id, instance);
        // The ID is stored on the object even when it duplicates one already seen, and the newer
        // object replaces the older one in the map.
        if (((DefaultMIAObject) instance).getXMIInformation() == null) {
            ((DefaultMIAObject) instance).createXMIInformation();
        }
        ((DefaultMIAObject) instance).getXMIInformation().setId(id);
        // A replaced entry is reported as a duplicate instead of as resolved.
        if (oldInstance != null) {
            getReader().getHandler().duplicateID(id.getURI(), id);
        } else {
            getReader().getHandler().resolvedID(id, instance);
        }
    }

    /*
     * ReferenceManager implementation.
     */
    public MIAObject getInstance(ID idref) {
        // Every lookup queues the ID's document, so references into other files are read on the
        // next resolveReferences pass.
        registerURI(idref.getURI());
        return (MIAObject) getInstances(idref.getURI()).get(idref);
    }

    /*
     * ReferenceManager implementation.
     */
    public void resolveReferences(XMIReaderContext context)
            throws XMIException {
        // The current document is marked resolved first, so resolveURI below does not read it
        // again.
        getResolvedURIs().add(context.getURI());
        // IMPORTANT: the list may be modified in resolveURI during
        // the call to XMIReader.read
        for (Iterator i = new ArrayList(getRegisteredURIs()).iterator();
                i.hasNext();) {
            URI uri = (URI) i.next();
            resolveURI(context, uri);
        }
        // resolve references now
        for (Iterator i = getReferences().iterator(); i.hasNext();) {
            XMIReference reference = (XMIReference) i.next();
            // Only references belonging to this document are handled; the rest stay in the list
            // for their own document's pass.
            if (reference.getURI().equals(context.getURI())) {
                MIAObject target = getInstance(reference.getTargetID());
                if (target != null) {
                    try {
                        reference.getSource().addLink(reference.getReference().getName(), target);
                    } catch (Exception e) {
                        getReader().getHandler().invalidValue(reference.getURI(),
                                reference.getReference(),
                                reference.getSource(),
                                reference.getSourceID(),
                                target,
                                reference.getTargetID());
                    }
                    // A reference is removed once its target was found, even when addLink failed,
                    // so a bad value is reported only once.
                    i.remove();
                } else {
                    // An unresolved reference stays in the list and is reported again if its
                    // document is resolved again.
                    getReader().getHandler().unresolvedReference(reference.getURI(), reference);
                }
            }
        }
    }

    /**
     * Resolves an URI, parses its file using XMIReader#read, and updates
     * the URI lists accordingly. I/O errors are silently ignored.
     */
    protected void resolveURI(XMIReaderContext context, URI uri)
            throws XMIException {
        // A URI still being read is in unresolvedURIs, so nested reads that point back to it do
        // not recurse.
        if (getResolvedURIs().contains(uri) || getUnresolvedURIs().contains(uri)) {
            return;
        } else {
            try {
                // Added before reading so that documents read from inside this one skip it.
                getUnresolvedURIs().add(uri);
                getReader().read(uri, context.getElementFactory());
                getUnresolvedURIs().remove(uri);
                getResolvedURIs().add(uri);
            } catch (IOException e) {
                // maybe the URI is not valid, try the others
            } finally {
                // Dropped from the queue in every case; after an IOException the URI stays in
                // unresolvedURIs and is never tried again.
                getRegisteredURIs().remove(uri);
            }
        }
    }

    /*
     * ReferenceManager implementation.
     */
    public XMIReference registerReference(URI uri, RefReference refReference, MIAObject source, ID sourceID, ID targetID) {
        // The reference is only stored here; the link is made later in resolveReferences.
        XMIReference reference = new DefaultXMIReference(uri, refReference, source, sourceID, targetID);
        getReferences().add(reference);
        return reference;
    }
}
