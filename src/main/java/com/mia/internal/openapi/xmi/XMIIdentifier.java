package com.mia.internal.openapi.xmi;

import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;

/**
 * XMI Identifier.
 */
@Deprecated
public final class XMIIdentifier implements ID {

    private URI uri;
    private String id;
    private String key;

    /**
     * Construct a new XMIIdentifier with the given uri and id.
     * @param uri an URI, may be null.
     * @param id an identifier.
     */
    public XMIIdentifier(URI uri, String id) {
        this.uri = uri;
        this.id = id;
        // The URI is joined with '|' so the same id in two documents stays distinct. For example,
        // a.xmi and x1 give "a.xmi|x1", and a null URI gives just "x1".
        if (uri != null)
            this.key = uri.toString() + '|' + id;
        else
            this.key = id;
    }

    /**
     * @see com.mia.openapi.io.xmi.ID#getURI()
     */
    public URI getURI() {
        return uri;
    }

    /**
     * @see com.mia.openapi.io.xmi.ID#getID()
     */
    public String getID() {
        return id;
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // Two XMIIdentifiers are compared by key, matching hashCode.
        if (obj == this)
            return true;
        else if (obj instanceof XMIIdentifier)
            return key.equals(((XMIIdentifier) obj).key);
        else if (obj instanceof ID)
            return ((ID) obj).getURI().equals(uri) && ((ID) obj).getID().equals(id);
        else return false;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return key.hashCode();
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return key;
    }
}
