/*
 * Builds object graphs that span several XMI documents. Objects are registered per document URI
 * and then per ID. References found while parsing are queued, because their targets may not exist
 * yet or may live in another document. Looking up an ID queues its document URI, and
 * resolveReferences reads the queued documents through the reader before it links the current
 * document's queued references. Three URI collections (loaded, loading, pending) keep each
 * document from being queued or read twice, including nested reads that lead back to a document
 * still in progress.
 */
package com.mia.internal.openapi.xmi;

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
 * XMI Resolver.
 */
@Deprecated
class XMIResolver implements ModelBuilder {

    /** associated XMI reader. */
    private XMIReader reader;
    
    /**
     * Maps a document URI, which can be null for IDs without one, to a map from ID to registered
     * object.
     */
    private Map objectMaps;
    /**
     * Holds the XMIReference entries not yet linked; an entry is removed once its target is found.
     */
    private List references;
    private Set loadedURIs;
    private Set loadingURIs;
    /**
     * URIs requested but not yet read, kept in request order.
     */
    private List pendingURIs;

    /**
     * Construct a new XMIResolver object from the given reader.
     * @param reader a XMIReader object linked to this XMIResolver.
     */
    public XMIResolver(XMIReader reader) {
        this.reader = reader;
    }

    /**
     * Return the XMI reader associated to this resolver.
     * @return a XMIReader object.
     */
    protected XMIReader getReader() {
        return reader;
    }
    
    private Map getObjectMaps() {
        if (objectMaps == null)
            objectMaps = new HashMap();
        return objectMaps;
    }

    protected Map getObjectMap(URI uri) {
        Map objectMap = (Map) getObjectMaps().get(uri);
        if (objectMap == null) {
            objectMap = new HashMap();
            getObjectMaps().put(uri, objectMap);
        }
        return objectMap;
    }
    
    protected List getReferences() {
        if (references == null)
            references = new ArrayList();
        return references;
    }
    
    protected Set getLoadedURIs() {
        if (loadedURIs == null)
            loadedURIs = new HashSet();
        return loadedURIs;
    }
    
    protected Set getLoadingURIs() {
        if (loadingURIs == null)
            loadingURIs = new HashSet();
        return loadingURIs;
    }
        
    protected List getPendingURIs() {
        if (pendingURIs == null)
            pendingURIs = new ArrayList();
        return pendingURIs;
    }
    
    /**
     * Ignores a URI that is already loaded, being read or queued, so each document is queued at
     * most once.
     */
    protected void requestURI(URI uri) {
        if (getLoadedURIs().contains(uri) || getLoadingURIs().contains(uri) || getPendingURIs().contains(uri))
            return;
        getPendingURIs().add(uri);
    }

    /**
     * A second registration under the same ID replaces the earlier object in the map, and the
     * handler is told about the duplicate instead of the resolved ID.
     */
    public void registerObject(ID id, MIAObject object) throws XMIException {
        MIAObject previous = (MIAObject) getObjectMap(id.getURI()).put(id, object);
        //we have to add the XMI information to the object if it doesn't exist yet
        if (((DefaultMIAObject) object).getXMIInformation() == null) {
            ((DefaultMIAObject) object).createXMIInformation();
        }
        ((DefaultMIAObject) object).getXMIInformation().setId(id);       

        if (previous != null)
            getReader().getHandler().duplicateID(id.getURI(), id);
        else
            getReader().getHandler().resolvedID(id, object);
    }

    /**
     * Queues the ID's document as a side effect, so a target from an unread document returns null
     * now and can be found after that document is loaded.
     */
    public MIAObject resolveObject(ID id) {
        requestURI(id.getURI());
        return (MIAObject) getObjectMap(id.getURI()).get(id);
    }

    public void resolveReferences(XmiParseContext context) throws XMIException {
        // Marked loaded first, so references that point back into this document do not trigger a
        // new read of it.
        getLoadedURIs().add(context.getUri());
        // Iterates over a copy because loadURI removes entries from the pending list and nested
        // reads can add new ones.
        List pendingURIs = new ArrayList(getPendingURIs());
        for (Iterator it = pendingURIs.iterator(); it.hasNext();) {
            URI uri = (URI) it.next();
            loadURI(context, uri);
        }
        //as the current uri is loaded, we can now resolve /repair the links
        //of the current URI
        for (Iterator it = getReferences().iterator(); it.hasNext();) {
            XMIReference reference = (XMIReference) it.next();
            // References from other documents wait for their own resolveReferences call.
            if (!reference.getURI().equals(context.getUri()))
                continue;
            MIAObject target = resolveObject(reference.getTargetID());
            if (target != null) {
                try {
                    // If addLink throws, the handler gets invalidValue and the entry is still
                    // removed; unresolved entries stay queued and the handler is notified on each
                    // pass.
                    reference.getSource().addLink(reference.getReference().getName(), target);
                } catch(Exception e) {
                    getReader().getHandler().invalidValue(reference.getURI(), reference.getReference(), reference.getSource(), reference.getSourceID(), target, reference.getTargetID());
                }
                it.remove();
            } else {
                getReader().getHandler().unresolvedReference(reference.getURI(), reference);
            }
        }
    }

    protected void loadURI(XmiParseContext context, URI uri) throws XMIException {
        // Being in the loading set stops recursion when reading this document leads back to it.
        if (getLoadedURIs().contains(uri) || getLoadingURIs().contains(uri))
            return;
        try {
            getLoadingURIs().add(uri);
            // After an IOException the URI is never moved from loading to loaded, so later
            // requests for it are ignored.
            getReader().read(uri, context.getFactory());
            getLoadingURIs().remove(uri);
            getLoadedURIs().add(uri);
        } catch(IOException e) {
            //a document that cannot be read is skipped
            return;
        } finally {
            // Runs on success and on failure, so the URI always leaves the pending list.
            getPendingURIs().remove(uri);        
        }
    }

    public XMIReference addReference(URI uri, RefReference ref, MIAObject source, ID sourceID, ID targetID) {
        XMIReferenceImpl reference = new XMIReferenceImpl(uri, ref, source, sourceID, targetID);
        getReferences().add(reference);
        return reference;
    }

}
