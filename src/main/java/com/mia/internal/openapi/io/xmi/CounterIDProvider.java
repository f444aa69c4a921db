package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.DefaultMIAObject;
import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.IDProvider;
import com.mia.openapi.io.xmi.URI;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * @deprecated
 */
@Deprecated
public class CounterIDProvider implements IDProvider {
    /*
     * Provides a simple implementation of ID.
     */
    private class CounterID implements ID {
        /*
         * Unique ID.
         */
        private int id;

        /*
         * Constructs a CounterID with a unique id.
         */
        CounterID(int id) {
            this.id = id;
        }

        /*
         * Returns the id prefixed with an underscore.
         */
        public String getID() {
            // The string form is what createID checks against rawIds to avoid duplicates; id 7
            // gives "_7".
            return "_" + id;
        }

        /*
         * ID implementation.
         */
        public URI getURI() {
            // The URI is read from the provider on each call, so a later setURI also changes the
            // URI of IDs already handed out.
            return CounterIDProvider.this.getURI();
        }

        /*
         * Overrides Object#equals.
         */
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            } else if (o instanceof CounterID) {
                if (id == ((CounterID) o).id) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        /*
         * Overrides Object#hashCode.
         */
        @Override
        public int hashCode() {
            // Equality and hash use only the number, never the URI, so "_3" under two models
            // compares equal.
            return id;
        }

        /*
         * Overrides Object#toString.
         */
        @Override
        public String toString() {
            return getID();
        }
    }

    /*
     * URI of the current model.
     */
    private URI uri;

    /*
     * Maps MIAObject <-> ID.
     */
    private Map IDs;

    /*
     * Raw ID strings already in use, to ensure no two objects get the same ID.
     */
    private Set<String> rawIds;

    /*
     * Calculates unique IDs. Unique for a given URI.
     */
    private int nextID = 1;

    /*
     * Objects that were written and declared.
     */
    private Set declared;

    /*
     * Objects that were referenced but not yet declared.
     */
    private Set undeclared;

    /**
     * Constructs a CounterIDProvider.
     */
    public CounterIDProvider() {
        // Calling clear() here also creates the lazy collections, so a new provider starts with
        // counter 1 and empty sets.
        clear();
    }

    /*
     * IDProvider implementation.
     */
    public void setURI(URI uri) {
        this.uri = uri;
    }

    /*
     * IDProvider implementation.
     */
    public URI getURI() {
        return uri;
    }

    /*
     * IDProvider implementation.
     */
    public void clear() {
        uri = null;
        getIDs().clear();
        getRawIds().clear();
        // Restarting at 1 relies on rawIds being emptied just above; otherwise old strings would
        // still be skipped.
        nextID = 1;
        basicGetDeclared().clear();
        basicGetUndeclared().clear();
    }

    /*
     * Returns and possibly initializes the mapping (MIAObject <-> ID).
     */
    protected Map getIDs() {
        if (IDs == null) {
            IDs = new HashMap();
        }
        return IDs;
    }

    /*
     * Returns the ID for the specified MIAObject.
     * If null, then no ID has been created yet for the MIAObject.
     */
    protected ID getID(MIAObject object) {
        return (ID) getIDs().get(object);
    }

    /*
     * Returns, and possibly initializes, the raw ID strings already in use.
     */
    protected Set<String> getRawIds() {
        if (rawIds == null) {
            rawIds = new HashSet<String>();
        }
        return rawIds;
    }

    /*
     * Reuses the object's existing ID when it is not taken yet, otherwise
     * creates a CounterID with a unique id; maps the ID to the MIAObject,
     * and returns the ID.
     */
    protected ID createID(MIAObject object) {
        ID id = null;
        // Every object passed in must be a DefaultMIAObject, or the cast throws
        // ClassCastException.
        if (((DefaultMIAObject) object).getXMIInformation() != null) {
            id = ((DefaultMIAObject) object).getXMIInformation().getId();
        }
        // An ID already stored on the object is kept only if its string is still free; a taken one
        // is replaced by a fresh counter ID.
        if (id == null || getRawIds().contains(id.getID())) {
            id = new CounterID(nextID++);
            // Counter values whose string was already kept from existing IDs are skipped; if "_3"
            // is in use, counter 3 is passed over and "_4" is tried.
            while (getRawIds().contains(id.getID())) {
                id = new CounterID(nextID++);
            }
            ((DefaultMIAObject) object).createXMIInformation().setId(id);
        }

        getIDs().put(object, id);
        // Recording the string here makes every later object avoid it.
        getRawIds().add(id.getID());
        return id;
    }

    /*
     * Returns, and possibly initializes, the objects that were written and
     * declared.
     */
    private Set basicGetDeclared() {
        if (declared == null) {
            declared = new HashSet();
        }
        return declared;
    }

    /*
     * Returns, and possibly initializes, the objects that were referenced
     * but not yet declared.
     */
    private Set basicGetUndeclared() {
        if (undeclared == null) {
            undeclared = new HashSet();
        }
        return undeclared;
    }

    /*
     * IDProvider implementation.
     */
    public ID getDeclarationID(MIAObject object) {
        ID id = getID(object);

        if (id == null) {
            id = createID(object);
        }
        // Declaring removes the object from undeclared, so getUndeclared lists only objects that
        // were referenced but never written.
        basicGetDeclared().add(object);
        basicGetUndeclared().remove(object);
        return id;
    }

    /*
     * IDProvider implementation.
     */
    public ID getReferenceID(MIAObject object) {
        ID id = getID(object);

        if (id == null) {
            id = createID(object);
        }
        // A reference to an object already declared is not added to undeclared.
        if (!basicGetDeclared().contains(object)) {
            basicGetUndeclared().add(object);
        }
        return id;
    }

    /*
     * IDProvider implementation.
     */
    public boolean isDeclared(MIAObject object) {
        return basicGetDeclared().contains(object);
    }

    /*
     * IDProvider implementation.
     */
    public Iterator getUndeclared() {
        // The iterator runs over the live set, not a copy.
        return basicGetUndeclared().iterator();
    }
}
