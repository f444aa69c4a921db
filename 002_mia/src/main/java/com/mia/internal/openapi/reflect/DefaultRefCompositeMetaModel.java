/*
 * Composite meta model that groups internal meta models, keyed by id, and the inter-model
 * references that weave them together. Internal models sit in a TreeMap, so
 * getInternalIdAndMetaModels iterates them in ascending id order. Both collections are handed out
 * only as read-only views, which still reflect later additions. addInterModelReference also links
 * each reference back to this composite.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefCompositeMetaModel;
import com.mia.openapi.reflect.RefIMetaModel;
import com.mia.openapi.reflect.RefInterModelReference;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * RefCompositeMetaModel's implementation.
 * 
 */
@Deprecated
public class DefaultRefCompositeMetaModel extends DefaultRefModelElement implements RefCompositeMetaModel {

    private String id;
    private String version;
    private Map<String,RefIMetaModel> internalMetaModels;
    private List<RefInterModelReference> weavingReferences;

    public DefaultRefCompositeMetaModel(String id, String name, String version) {
        super(name);
        this.id = id;
        // A null version becomes the empty string, so getVersion and toString never see null. For
        // example, name "X" with a null version prints as just "X".
        this.version = (version != null) ? version : "";
        this.internalMetaModels = new TreeMap<String,RefIMetaModel>();
        this.weavingReferences = new ArrayList<RefInterModelReference>();
    }
    
    /**
     * Example: name "Core" with version "2" gives "Core 2".
     */
    @Override
    public String toString() {
    	//If version is not empty returns its name with version
    	return getVersion().length() > 0 ? getName() + ' ' + getVersion() : getName();
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getID()
     */
    public String getID() {
        return id;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getVersion()
     */
    public String getVersion() {
        return version;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#isComposite()
     */
    public boolean isComposite() {
        return true;
    }

    /**
     * @see com.mia.openapi.reflect.RefCompositeMetaModel#getInternalIdAndMetaModels()
     */
    public Map<String,RefIMetaModel> getInternalIdAndMetaModels() {
        return Collections.unmodifiableMap(internalMetaModels);
    }
    
    /**
     * @see com.mia.openapi.reflect.RefCompositeMetaModel#getWeavingReferences()
     */
    public List<RefInterModelReference> getWeavingReferences() {
        return Collections.unmodifiableList(weavingReferences);
    }

    /**
     * Adds an internalMetamodel as part of the CompositeMetamodel.
     */
    public void addInternalMetaModel(String internalId, RefIMetaModel iMetaModel) {
        // Adding a model under an id already present replaces the earlier model.
        internalMetaModels.put(internalId, iMetaModel);
    }

    /**
     * Adds an interModelReference to weavingReferences of this MetaModel.
     */
    public void addInterModelReference(RefInterModelReference ref) {
        // The reference is appended before the cast on the next line. Any other
        // RefInterModelReference type therefore throws ClassCastException while already being in
        // the list.
        weavingReferences.add(ref);
        ((DefaultRefInterModelReference) ref).setDefiningMetaModel(this); 
    }

}
