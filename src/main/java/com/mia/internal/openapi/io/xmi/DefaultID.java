package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;

/**
 * An immutable implementation of the <code>ID</code> interface.
 * @deprecated
 */
@Deprecated
public final class DefaultID implements ID {
    /**
     * The URI of the resource.
     * This value may be null.
     */
    private URI uri;

    /**
     * The ID of an element.
     * This value may be null.
     */
    private String id;

    /**
     * The toString() representation of the ID.
     */
    private String toString;

    /**
     * Constructs a DefaultID with a given URI and a given ID. Any
     * argument may be null.
     */
    public DefaultID(URI uri, String id) {
        this.uri = uri;
        this.id = id;
        if (uri != null) {
            // With a URI the key is "uri|id", e.g. a URI printing as "a.xmi" and id "_5" give
            // "a.xmi|_5"; without a URI it is the id alone.
            this.toString = new StringBuilder(String.valueOf(uri.toString())).append('|').append(id).toString();
        } else {
            this.toString = id;
        }
    }

    /**
     * ID implementation.
     */
    public URI getURI() {
        return uri;
    }

    /**
     * ID implementation.
     */
    public String getID() {
        return id;
    }

    /**
     * Overrides Object#equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof DefaultID) {
            // Two DefaultIDs compare by that combined string, which also feeds hashCode.
            return toString.equals(((DefaultID) o).toString);
        } else if (o instanceof ID) {
            // Other ID implementations are compared field by field on URI and id.
            if (((ID) o).getURI().equals(uri) && ((ID) o).getID().equals(id)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Overrides Object#hashCode.
     */
    @Override
    public int hashCode() {
        return toString.hashCode();
    }

    /**
     * Overrides Object#toString.
     */
    @Override
    public String toString() {
        return toString;
    }
}
