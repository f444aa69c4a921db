/*
 * Meta-model made by composing internal meta-models under string ids and holding references woven
 * between them. Callers fill it through addInternalMetaModel and addInterModelReference and read
 * it back through views that cannot be modified. Each added reference is also told that this
 * composite defines it.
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

@Deprecated
public class DefaultRefCompositeMetaModel
    extends DefaultRefModelElement
    implements RefCompositeMetaModel
{
    private String ID;
    
    private String version;
    
    /**
     * A TreeMap, so the view from getInternalIdAndMetaModels iterates in id order. Adding an
     * existing id replaces the earlier meta-model.
     */
    private Map<String, RefIMetaModel> idToMetaModelMap;
    private List<RefInterModelReference> weavingReferences;


    public DefaultRefCompositeMetaModel(String ID, String name, String version) {
        super(name);
        this.ID = ID;
        // A null version becomes an empty string, so toString prints just the name.
        this.version = version != null ? version : ""; //$NON-NLS-1$
        this.idToMetaModelMap = new TreeMap<String, RefIMetaModel>();
        this.weavingReferences = new ArrayList<RefInterModelReference>();
    }
    
    @Override
	public String toString() {
        if (getVersion().length() > 0) {
            return getName()+' '+getVersion();
        }
        else {
            return getName();
        }
    }
    
    public String getID() {
        return this.ID;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public boolean isComposite() {
        return true;
    }

    /**
     * A read-only view over the live map. Later additions show through it.
     */
    public Map<String,RefIMetaModel> getInternalIdAndMetaModels() {
        return Collections.unmodifiableMap(this.idToMetaModelMap);
    }
    
    public List<RefInterModelReference> getWeavingReferences() {
        return Collections.unmodifiableList(this.weavingReferences);
    }
    
    public void addInternalMetaModel(String id, RefIMetaModel metamodel) {
        this.idToMetaModelMap.put(id, metamodel);
    }

    /**
     * The reference must be a DefaultRefInterModelReference for the cast that sets the back-link.
     * It is added to the list before the cast.
     */
    public void addInterModelReference(RefInterModelReference reference) {
        this.weavingReferences.add(reference);
        ((DefaultRefInterModelReference)reference).setDefiningMetaModel(this);        
    }
    
    
    
    
    
}
