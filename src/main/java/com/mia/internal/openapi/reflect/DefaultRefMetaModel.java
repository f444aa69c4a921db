/*
 * Holds a single reflective meta-model: its packages, enumerations and meta-objects, plus four
 * built-in primitives. The package-visible setters fill it, and lookups then resolve names against
 * what they stored. Meta-objects are indexed both by qualified name and by simple name. A simple
 * name shared by several meta-objects is dropped from the simple-name index and recorded as a
 * duplicate, so it resolves only by qualified name. getMetaObject remembers the last result to
 * shortcut repeated lookups.
 */
package com.mia.internal.openapi.reflect;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.NoSuchMetaObjectException;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPackage;
import com.mia.openapi.reflect.RefPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class DefaultRefMetaModel
    extends DefaultRefModelElement
    implements RefMetaModel
{
    /**
     * Name of the MIA MetaObject.
     */
    final static String MIA_OBJECT_NAME = "MIAObject";
    
    private String ID;
    
    private String version;
    
    private List packages;

    /**
     * Simple-name index. Ambiguous meta-object names are removed from it, and non-meta-object
     * classifiers are also stored here.
     */
    private Map<String,RefClassifier> metaObjectsByName;

    /**
     * Qualified-name index. Its values are what getMetaObjects returns. Non-meta-object
     * classifiers are stored here under their simple name.
     */
    private Map<String,RefClassifier> metaObjectsByQualifiedName;
    
    private Map<String,RefEnumeration> enumerations;

    /**
     * Created lazily by getDuplicatedMetaObjectNames and never cleared, so names recorded by an
     * earlier setMetaObjects call remain.
     */
    private List<String> duplicateMetaObjectNames;

    
    
    private RefMetaObject miaMetaObject;
    
    /**
     * Single-entry cache for getMetaObject. It is overwritten on every map lookup, including with
     * null when nothing matches.
     */
    private RefMetaObject lastUsedMetaObject;
     
    /**
     * Built with this meta-model as owner. getType falls back to these by name after meta-objects
     * and enumerations.
     */
    RefPrimitive stringPrimitive     = new StringPrimitive(this);
    RefPrimitive booleanPrimitive         = new BooleanPrimitive(this);
    RefPrimitive integerPrimitive         = new IntegerPrimitive(this);
    RefPrimitive floatPrimitive           = new FloatPrimitive(this);


    protected DefaultRefMetaModel(String ID, String name, String version) {
        super(name);
        this.ID = ID;
        this.version = version != null ? version : ""; //$NON-NLS-1$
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
    
    void setMIAMetaObject(RefMetaObject metaObject) {
        this.miaMetaObject = metaObject;
    }
    
    public String getID() {
        return this.ID;
    }
    
    public String getVersion() {
        return this.version;
    }
    
    public boolean isComposite() {
        return false;
    }
    
    /**
     * Returns an empty list until setPackages is called.
     */
    public List getPackages() {
        if (this.packages != null)
            return this.packages;
        else
            return Collections.EMPTY_LIST;
    }
    
    /**
     * Returns the first package that reports itself as root, or null if none does or no packages
     * are set.
     */
    public RefPackage getRootPackage() {
        for (Iterator iterator = getPackages().iterator(); iterator.hasNext();) {
            RefPackage pack = (RefPackage) iterator.next();
            if (pack.isRoot()) {
                return pack;
            }
        }
        return null;
    }
      
    /**
     * Wraps the caller's list without copying it, so changes the caller makes to that list later
     * still show through.
     */
    void setPackages(List packages) {
        this.packages = Collections.unmodifiableList(packages);
    }
    
    /**
     * Returns a fixed-size snapshot of the values. Its order follows the HashMap and is not the
     * order given to setEnumerations.
     */
    public List getEnumerations() {
        if (this.enumerations != null)
            return Arrays.asList(this.enumerations.values().toArray());
        else
            return Collections.EMPTY_LIST;
    }
    
    /**
     * Keyed by simple name. If two enumerations share a name, the later one replaces the earlier.
     */
    void setEnumerations(List enums) {
        this.enumerations = new HashMap<String,RefEnumeration>(enums.size());
        
        for (Iterator iterator = enums.iterator(); iterator.hasNext();) {
            RefEnumeration classifier = (RefEnumeration) iterator.next();
            this.enumerations.put(classifier.getName(), classifier);
        }
    
    }
    
    public RefEnumeration getEnumeration(String name) {
        if (this.enumerations != null)
            return this.enumerations.get(name);
        else
            return null;
    }
  
    // MetaObjects   
    public List getMetaObjects() {
        // Reads the qualified-name map, so any non-meta-object classifier passed to setMetaObjects
        // is included too.
        if (this.metaObjectsByQualifiedName != null)
            return Arrays.asList(this.metaObjectsByQualifiedName.values().toArray());
        else
            return Collections.EMPTY_LIST;
    }
    
    /**
     * Scans every meta-object and keeps those whose package equals the given one. The result is a
     * new read-only list.
     */
    List getMetaObjects(DefaultRefPackage pack) {
        List metaObjects = new ArrayList();
        
        for (Iterator iterator = getMetaObjects().iterator(); iterator.hasNext();) {
            RefMetaObject metaObject = (RefMetaObject) iterator.next();
            if (metaObject.getPackage().equals(pack))
                metaObjects.add(metaObject);   
        }
        return Collections.unmodifiableList(metaObjects);
    }
    
    protected void setMetaObjects(List metas) {
        
        createClassifierMap(metas);
    
    }
    
    /**
     * Example: with meta-objects qualified as p1.A and p2.A, the name "A" is a duplicate, so "A"
     * misses both the cache and the simple-name map and returns null, while the qualified name
     * finds the entry. The cache answers a simple name only when that name is not a duplicate.
     */
    public RefMetaObject getMetaObject(String name) {
        if (this.lastUsedMetaObject != null && (this.lastUsedMetaObject.getQualifiedName().equals(name) || ( this.lastUsedMetaObject.getName().equals(name) && !getDuplicatedMetaObjectNames().contains(name)))) {
            return this.lastUsedMetaObject;
        }
        
        // The qualified name is tried first and the simple name second. Either result, even null,
        // becomes the new cached value.
        if (this.metaObjectsByQualifiedName != null) {
            this.lastUsedMetaObject = (RefMetaObject) this.metaObjectsByQualifiedName.get(name);
            if (this.lastUsedMetaObject == null) {
            	this.lastUsedMetaObject = (RefMetaObject) this.metaObjectsByName.get(name);
            }
            return this.lastUsedMetaObject;
        }
        else {
            return null;
        }
    }
    
   // MetaObjects and Primitives and Enumerations 
    RefClassifier getType(String name) {
        RefMetaObject metaObject = null;
        
        if (this.metaObjectsByQualifiedName != null) {
            metaObject = (RefMetaObject) this.metaObjectsByQualifiedName.get(name);
            if (metaObject == null ) {
            	metaObject = (RefMetaObject) this.metaObjectsByName.get(name);
            }
        }

        if (metaObject != null) {
        	return metaObject;
        }
        
        RefEnumeration enumeration = null;
        if (this.enumerations != null) {
            enumeration = this.enumerations.get(name);
        }
        
        if (enumeration != null) {
        	return enumeration;
        }
        
        if (name.equals(stringPrimitive.getName())) {
            return stringPrimitive;
        }
        if (name.equals(booleanPrimitive.getName())) {
            return booleanPrimitive;
        }
        if (name.equals(integerPrimitive.getName())) {
            return integerPrimitive;
        }
        if (name.equals(floatPrimitive.getName())) {
            return floatPrimitive;
        }
        
        
        throw new NoSuchMetaObjectException(name);
    }
     
    /**
     * Builds both maps fresh on each call. Trace for three meta-objects with simple name A: the
     * first is put under A, the second finds A, removes it and records A as a duplicate, and the
     * third is skipped because A is already recorded. All three stay reachable by qualified name.
     */
    private final void createClassifierMap( List classifiers ) {
        this.metaObjectsByName = new HashMap<String,RefClassifier>(classifiers.size());
        this.metaObjectsByQualifiedName = new HashMap<String,RefClassifier>(classifiers.size());
         
        for (Iterator iterator = classifiers.iterator(); iterator.hasNext();) {
            RefClassifier classifier = (RefClassifier) iterator.next();
            if (classifier instanceof RefMetaObject) {
            	this.metaObjectsByQualifiedName.put(((RefMetaObject)classifier).getQualifiedName(), classifier);    
                if(this.metaObjectsByName.containsKey(classifier.getName())) {
                    this.metaObjectsByName.remove(classifier.getName());
                	getDuplicatedMetaObjectNames().add(classifier.getName());
                }
                else {
                    if(!getDuplicatedMetaObjectNames().contains(classifier.getName())) {
                        this.metaObjectsByName.put(classifier.getName(), classifier);
                    }
                }
            } else {
                // Classifiers other than meta-objects go under their simple name in both maps. A
                // later one with the same name replaces the earlier.
                this.metaObjectsByName.put(classifier.getName(), classifier);
                this.metaObjectsByQualifiedName.put(classifier.getName(), classifier);
            }
        }
    }

    RefMetaObject getMIAMetaObject() {
        return this.miaMetaObject; 
    }
    
    /**
     * For example, an ID of "uml" gives "metamodel.uml.model".
     */
    public String getJavaPackageName() {
        return new StringBuilder("metamodel.").append(getID()).append(".model").toString();
    }
	    
    public MetamodelDefinition getMetamodelDefinition() {
        return null;
    }

    /**
     * Returns the live list, so callers that add to it change how getMetaObject treats simple
     * names.
     */
    public List<String> getDuplicatedMetaObjectNames() {
        if(this.duplicateMetaObjectNames == null) {
            this.duplicateMetaObjectNames = new ArrayList<String>();
        }
        return this.duplicateMetaObjectNames;
    }

    /**
     * Linear scan over all meta-objects comparing simple names. It returns a new mutable list,
     * empty when none match.
     */
    public List<RefMetaObject> getMetaCandidatesForAmbiguousName(String metaObjectName) {
        List<RefMetaObject> metaCandidates = new ArrayList<RefMetaObject>();
        for(Object metaObject:getMetaObjects()) {
            if(((RefMetaObject)metaObject).getName().equals(metaObjectName)) {
                metaCandidates.add((RefMetaObject)metaObject);
            }
        }
        return metaCandidates;
    }
}
