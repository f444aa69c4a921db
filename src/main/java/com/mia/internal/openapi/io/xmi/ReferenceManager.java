package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.MIAObject;
import com.mia.openapi.io.xmi.ID;
import com.mia.openapi.io.xmi.URI;
import com.mia.openapi.io.xmi.XMIException;
import com.mia.openapi.io.xmi.XMIReference;
import com.mia.openapi.reflect.RefReference;

/**
 * Represents the necessary API to handle resolution of references
 * between objects loaded as <code>MIAObject</code>s.
 * <p>
 * This interface is used by a <code>XMIReader</code> when calling the
 * <code>registerInstance</code>, <code>getInstance</code> and
 * <code>registerReference</code> methods during parsing.
 *
 * @deprecated
 */
@Deprecated
interface ReferenceManager {
    /**
     * Registers an object that has been loaded.
     *
     * @param id  this object's id.
     * @param object  the loaded object.
     * @throws XMIException if an error occured.
     */
    public void registerInstance(ID id, MIAObject object) throws XMIException;

    /**
     * Returns the object corresponding to the given ID.
     * The ID may refer to:
     * <ul>
     * <li>an object that has already been loaded during parsing.</li>
     * <li>an object that hasn't been loaded yet.</li>
     * <li>an object that is in another document.</li>
     * </ul>
     *
     * @param idref  the id to resolve.
     * @return the instance or null if none was found.
     */
    public MIAObject getInstance(ID idref);

    /**
     * Registers a reference.
     */
    public XMIReference registerReference(URI uri, RefReference reference, MIAObject source, ID sourceID, ID targetID);

    /**
     * Resolves remaining references for the specified resource. This
     * method is called at the end of XMI parsing. This method may have
     * a long execution time if external resource references resolution
     * are pending.
     */
    public void resolveReferences(XMIReaderContext context) throws XMIException;
}
