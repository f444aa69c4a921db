package com.mia.internal.openapi.io.xmi;

import com.mia.openapi.io.xmi.XMIVersion;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefModelElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads a XMI 1.1 compliant stream into the content model of this reader.
 */
@Deprecated
class XMI11Reader extends AbstractXMI1Reader
{
    /**
     * Caches a map of RefModelElements for reflective element look up.
     */
    private Map refElements;

    /**
     * Create the reader.
     *
     * @param metaModel The metamodel to use.
     */
    public XMI11Reader(RefMetaModel metaModel)
    {
        super(metaModel);
    }

    public XMIVersion getVersion()
    {
        return XMIVersion.XMI_1_1;
    }

    protected Map getRefModelElements()
    {
        // Created on first use, so the map exists even if it is accessed before this class's
        // constructor body has run.
        if (this.refElements == null)
        {
            this.refElements = new HashMap();
        }
        return this.refElements;
    }

    /**
     * Adds the RefModelElements found in the metamodel to the map of known model elements. This is used for reflective
     * parsing. Elements are stored in the map under their name and their qualified name.
     */
    protected void registerRefModelElements()
    {
        Iterator i = getMetaModel().getMetaObjects().iterator();
        while (i.hasNext())
        {
            RefMetaObject metaObject = (RefMetaObject) i.next();
            // Each metaobject is stored under both its simple and its qualified name. A later
            // metaobject with the same simple name replaces an earlier one under that key.
            this.getRefModelElements().put(metaObject.getName(), metaObject);
            this.getRefModelElements().put(metaObject.getQualifiedName('.'), metaObject);

            Iterator j = metaObject.getAllFeatures().iterator();
            while (j.hasNext())
            {
                RefFeature feature = (RefFeature) j.next();
                // Features are keyed by the simple metaobject name, e.g. "Class.name". Because
                // getAllFeatures is used, inherited features are also registered under each
                // subclass name.
                this.getRefModelElements().put(this.getQualifiedName(metaObject.getName(), feature.getName()), feature);
            }
        }
    }

    /**
     * Creates a qualified name from a path and a name.
     *
     * @param path The metaobject path.
     * @param name The name of the element.
     * @return qualified name string, concatenated with '.'
     */
    private String getQualifiedName(final String path, final String name)
    {
        return new StringBuilder(String.valueOf(path)).append('.').append(name).toString();
    }

    /**
     * Finds a RefModelElement for an element. This method first looks for the local name and second for the
     * qualified name of the element.
     *
     * @param uri - the namespace of the element.
     * @param localName the local name of the element.
     * @param qName the qualified Name of the element.
     * @return The matching RefModelElement or null if none found.
     */
    protected RefModelElement resolveRefModelElement(String uri, String localName, String qName)
    {
        // The local name is tried first, and the qName only when no element is registered under
        // the local name.
        RefModelElement refElement = (RefModelElement) this.getRefModelElements().get(localName);
        if (refElement == null)
        {
            refElement = (RefModelElement) this.getRefModelElements().get(qName);
        }
        return refElement;
    }

    /**
     * Find a RefFeature in the map of known features.
     *
     * @param metaObject the metaobject that the feature should be found in.
     * @param featureName the local name of the feature.
     * @return The feature or null if none was found.
     */
    protected RefFeature resolveRefFeature(RefMetaObject metaObject, String featureName)
    {
        // Uses the same "MetaObjectName.featureName" key form that registerRefModelElements stores
        // features under.
        return (RefFeature) this.getRefModelElements().get(this.getQualifiedName(metaObject.getName(), featureName));
    }
}
