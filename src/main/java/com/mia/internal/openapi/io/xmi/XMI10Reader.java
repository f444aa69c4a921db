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
 * A specialized <code>XMIReader</code> used to load XMI 1.0 files.
 *
 * @deprecated
 */
@Deprecated
class XMI10Reader extends AbstractXMI1Reader {
    /**
     * Debug flag, turned off at compilation time.
     */
    private final boolean debug = false;
    /**
     * A mapping between a dotted-path name (lowercased) and
     * a RefModelElement. For instance, "foundation.core.class".
     */
    private Map refElements;

    /**
     * Constructs an <code>XMI10Reader</code> able to load XMI files
     * that describe the specified metamodel.
     */
    public XMI10Reader(RefMetaModel metaModel) {
        // The name map is filled by registerRefModelElements.
        super(metaModel);
    }

    /*
     * Overrides XMIReader#getVersion.
     */
    @Override
    public XMIVersion getVersion() {
        return XMIVersion.XMI_1_0;
    }

    /**
     * Returns the mapping between a dotted-path name (lowercased) and
     * a RefModelElement. For instance, "foundation.core.class".
     */
    protected Map getRefModelElements() {
        if (refElements == null) {
            refElements = new HashMap();
        }
        return refElements;
    }

    /**
     * Method called to register all meta objects and features.
     */
    @Override
    protected void registerRefModelElements() {
        // Meta objects and their features share one map; a feature key is the owner's key, a dot
        // and the feature name, all lowercased, e.g. "foundation.core.class" and "Name" give
        // "foundation.core.class.name". A later entry with the same key overwrites the earlier
        // one.
        for (Iterator i = getMetaModel().getMetaObjects().iterator(); i.hasNext();) {
            RefMetaObject metaObject = (RefMetaObject) i.next();
            // intializes the map with meta objects
            getRefModelElements().put(metaObject.getQualifiedName('.').toLowerCase(), metaObject);
            // intializes the map with feature dotted-path names obtained as
            // ModelObjectName.FeatureName (lowercased) and feature values.
            // For instance, "model.model.activegraph"
            for (Iterator j = metaObject.getFeatures().iterator(); j.hasNext();) {
                RefFeature feature = (RefFeature) j.next();
                getRefModelElements().put(getQualifiedName(metaObject.getQualifiedName('.').toLowerCase(),
                                                           feature.getName().toLowerCase()),
                                          feature);
            }
        }
    }

    /**
     * Joins path and name with a single dot.
     */
    private String getQualifiedName(String path, String name) {
        return new StringBuilder(String.valueOf(path)).append('.').append(name).toString();
    }

    /*
     * Looks up the element by its lowercased qualified name.
     */
    @Override
    protected RefModelElement resolveRefModelElement(String uri, String localName, String qName) {
        // The qName is lowercased to match the lowercased keys, so lookups ignore case; uri and
        // localName are not used.
        RefModelElement refElement = (RefModelElement) getRefModelElements().get(qName.toLowerCase());
        // The fallback removes every underscore from the lowercased name, e.g.
        // "Core.Model_Element" becomes "core.modelelement"; the stored keys keep their
        // underscores.
        if (refElement == null) {
            // fall back to the name without underscores
            refElement = (RefModelElement) getRefModelElements().get(qName.toLowerCase().replaceAll("_", ""));
        }
        return refElement;
    }

    /*
     * Feature resolution by name is not used in XMI 1.0.
     */
    @Override
    protected RefFeature resolveRefFeature(RefMetaObject metaObject, String featureName) {
        // Always null; features are found through their owner-dot-feature keys in the name map.
        return null;
    }
}
