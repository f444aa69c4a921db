package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIReference;
import com.mia.openapi.reflect.RefReference;

/**
 * A default implementation of an <code>XMIReference</code>.
 *
 * @deprecated
 */
@Deprecated
class DefaultXMIReference implements XMIReference {
    /**
     * The <code>URI</code> in which the reference has to be resolved.
     */
    private URI uri;

    /**
     * The reference of this reference.
     */
    private RefReference refReference;

    /**
     * The source of this reference.
     */
    private MIAObject source;

    /**
     * The source ID of this reference.
     */
    private ID sourceID;

    /**
     * The target ID of this reference.
     */
    private ID targetID;

    /**
     * Constructs a DefaultXMIReference with a given <code>URI</code>
     * in which it should be resolved, a reference, the source object
     * and the source and target IDs.
     */
    public DefaultXMIReference(URI uri, RefReference refReference, MIAObject source, ID sourceID, ID targetID) {
        // Holds one pending link until resolveReferences finds its target; no field changes after
        // construction.
        this.uri = uri;
        this.refReference = refReference;
        this.source = source;
        this.sourceID = sourceID;
        this.targetID = targetID;
    }

    /*
     * XMIReference implementation.
     */
    public URI getURI() {
        // This URI decides which resolveReferences pass handles the reference.
        return uri;
    }

    /*
     * XMIReference implementation.
     */
    public RefReference getReference() {
        return refReference;
    }

    /*
     * XMIReference implementation.
     */
    public MIAObject getSource() {
        return source;
    }

    /*
     * XMIReference implementation.
     */
    public ID getSourceID() {
        return sourceID;
    }

    /*
     * XMIReference implementation.
     */
    public ID getTargetID() {
        // Looked up through getInstance when the reference is resolved.
        return targetID;
    }

    /*
     * Overrides Object#toString.
     */
    @Override
    public String toString() {
        // Shows only the feature name, not the source or target.
        return getReference().getName();
    }
}
