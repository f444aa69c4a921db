/*
 * Keeps metamodel definitions in a map keyed by id and serves lookups by id, by EMF element or by
 * declaring bundle, plus a name-sorted listing. A reference count controls shutdown: each
 * addReference call raises it, and close only closes and clears every definition once the count is
 * zero or below. Before that, close just lowers the count by one. While any reference is held,
 * closeMetamodel returns without doing anything.
 */
package com.mia.metamodel.internal;

import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.osgi.framework.Bundle;

/**
 * @see MetamodelRepository for the class description
 */
class MetamodelRepositoryImpl implements MetamodelRepository  {
    
    /**
     * Keyed by metamodel id, which is the key that getMetamodel(String) and closeMetamodel look
     * up.
     */
    private Map<String, MetamodelDefinitionImpl> metamodels;
    /**
     * Number of extra holders registered through addReference; both reads and updates in close and
     * addReference happen under the lock on this.
     */
    private int referenceCount;
    /**
     * Cached by getMetamodelEmpty on first success; while the lookup returns null, each call looks
     * it up again.
     */
    private MetamodelDefinition emptyMetamodel;
    
    /**
     * Build a fresh {@link MetamodelRepositoryImpl}
     */
    public MetamodelRepositoryImpl() {
        super();
        this.metamodels = new HashMap<String, MetamodelDefinitionImpl>();
        this.referenceCount = 0;        
    }
    
    public Map<String, MetamodelDefinitionImpl> get_metamodels() {
        return this.metamodels;
    }  
    public void set_metamodels(Map<String, MetamodelDefinitionImpl> metamodels) {
        // Copies the given map, so later changes to the caller's map do not reach the repository.
        this.metamodels = new HashMap<String, MetamodelDefinitionImpl>(metamodels);
    }
    public MetamodelDefinition getMetamodel(String modelID) {
        return get_metamodels().get(modelID);
    }
    
    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        builder.append("Metamodel Repository ");
        builder.append(super.toString());
        for (MetamodelDefinition definition : getMetamodels()) {
            builder.append("\n");
            builder.append(definition.toString());
        }
        return builder.toString();
    }
    
    public void close() {
        synchronized (this) {
            // With two addReference calls, the first two close calls only bring the count from 2
            // to 0, and the third closes and clears all definitions.
            if (referenceCount <= 0) {
                for (MetamodelDefinition mmDef : get_metamodels().values()) {
                    mmDef.close();
                }
                get_metamodels().clear();
            } else {
                referenceCount--;
            }
        }
    }
    
    public void closeMetamodel(String MetamodelID) {
        if (referenceCount > 0) {
            return;
        }
        MetamodelDefinition metamodel = get_metamodels().get(MetamodelID);
        if (metamodel != null) {
            metamodel.close();
            get_metamodels().remove(MetamodelID);
        }
    }
    
    public List<MetamodelDefinition> getMetamodels() {
        List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>();
        result.addAll(get_metamodels().values());
        // Returns a read-only snapshot, so definitions added or removed later are not reflected in
        // it.
        return Collections.unmodifiableList(result);
    }
    
    public MetamodelDefinition getMetamodel(EModelElement emfElement) {
        MetamodelDefinition result = null;
        // scan each declared models
        for (Iterator<MetamodelDefinition> i = getMetamodels().iterator(); i.hasNext()
        && (result == null);) {
            MetamodelDefinition model = (MetamodelDefinition) i.next();
            // The loop condition stops at the first definition whose defines returns true; with
            // several matches, the one returned follows HashMap iteration order.
            if (model.defines(emfElement)) {
                result = model;
            }
        }
        return result;
    }
    
    public List<MetamodelDefinition> getMetamodelsByName(){
        List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>();
        result.addAll(get_metamodels().values());
        Collections.sort(result, new Comparator<MetamodelDefinition>() {
            public int compare(MetamodelDefinition arg0, MetamodelDefinition arg1) {
                // Name order uses String.compareTo, so it is case-sensitive and uppercase letters
                // sort before lowercase ones.
                return  arg0.getName().compareTo(arg1.getName());
            }
            
        });
        return result;
    }
    
    public boolean isMetamodelBundle(String declaringBundleID) {
        boolean result = false;
        if (declaringBundleID != null) {
            for (MetamodelDefinition meta : get_metamodels().values()) {
                Bundle declaringBundle = meta.getDeclaringBundle();
                // Matches by symbolic name only, so definitions whose bundle is null are skipped.
                if (declaringBundle != null && declaringBundleID.equals(declaringBundle.getSymbolicName())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }
    
    public boolean isMetamodelBundle(Bundle declaringBundle) {
        boolean result = false;
        for (MetamodelDefinition meta : get_metamodels().values()) {
            // Matches by Bundle.equals on the given object, so here the argument is the receiver
            // and must not be null.
            if (declaringBundle.equals(meta.getDeclaringBundle()) ) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public void addReference() {
        synchronized (this) {
            referenceCount++;
        }
    }
    
    public MetamodelDefinition getMetamodelEmpty(){
        if (emptyMetamodel==null) {
            emptyMetamodel= getMetamodel(MetamodelConstants.EMPTY_MM_ID);
        }
        return emptyMetamodel;
    }
    
}
