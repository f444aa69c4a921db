/*
 * Holds one non-composite meta model and answers name lookups over its packages, enumerations,
 * meta objects and four built-in primitive types. Package-level setters (setPackages,
 * setEnumerations, setMetaObjects) fill it in after construction; until they run, the getters
 * return empty lists or null. Meta objects are indexed twice, by qualified name and by simple
 * name. A simple name shared by several objects is dropped from the simple index and recorded as
 * duplicated, leaving getMetaCandidatesForAmbiguousName to list those objects. getMetaObject keeps
 * its last result in a one-entry cache, while findClassifier falls back to enumerations and
 * primitives and throws when nothing matches.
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

/**
 * RefMetaModel's implementation.
 *  
 */
@Deprecated
public class DefaultRefMetaModel extends DefaultRefModelElement implements RefMetaModel{

    static final String MIA_OBJECT_NAME = "MIAObject";
	
    private String id;
    private String version;
    private List packages;
    private Map<String, RefClassifier> metaObjectsByName;
    private Map<String, RefClassifier> metaObjectsByQualifiedName;
    private Map<String, RefEnumeration> enumerationsByName;
    private List<String> duplicatedMetaObjectNames;
    private RefMetaObject lastMetaObject;

    /**
     * One-entry cache for getMetaObject, holding whatever the last index lookup returned, null
     * included.
     */
    private RefMetaObject cachedMetaObject;

    /**
     * Each meta model owns its own four primitive instances; findClassifier compares names against
     * their getName values, for example "Boolean" for booleanPrimitive.
     */
    RefPrimitive stringPrimitive = new StringPrimitive(this);
    RefPrimitive booleanPrimitive = new BooleanPrimitive(this);
    RefPrimitive integerPrimitive = new IntegerPrimitive(this);
    RefPrimitive floatPrimitive = new FloatPrimitive(this);

    protected DefaultRefMetaModel(String id, String name, String version){
        super(name);
        this.id = id;
        this.version = (version != null) ? version : "";
    }

    @Override
    public String toString() {
    	//If version is not empty returns its name with version
    	return getVersion().length() > 0 ? getName() + ' ' + getVersion() : getName();
    }

    void setLastMetaObject(RefMetaObject lastMetaObject){
        this.lastMetaObject = lastMetaObject;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getID()
     */
    public String getID(){
        return this.id;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getVersion()
     */
    public String getVersion(){
        return this.version;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#isComposite()
     */
    public boolean isComposite(){
        return false;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getPackages()
     */
    public List getPackages(){
		// packages stays null until setPackages runs; the shared immutable empty list is returned
		// until then.
		if (packages != null){
			return packages;
		}
		else{
	        return Collections.EMPTY_LIST;
		}
    }
    
    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getRootPackage()
     */
    public RefPackage getRootPackage(){
        // Returns the first package in list order whose isRoot is true, or null if none is root or
        // no packages are set.
        for (Iterator it = getPackages().iterator(); it.hasNext();){
            RefPackage rp = (RefPackage) it.next();
            if (rp.isRoot())
                return rp;
        }
        return null;
    }

    void setPackages(List packages){
        // Stored as a read-only view: later changes to the caller's list show through, but callers
        // of getPackages cannot modify it.
        this.packages = Collections.unmodifiableList(packages);
    }
	
    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getEnumerations()
     */
    public List getEnumerations(){
        if (enumerationsByName != null){
            // A new fixed-size list copied from the map values; its order follows HashMap
            // iteration.
            return Arrays.asList(enumerationsByName.values().toArray());
        }
        else{
            return Collections.EMPTY_LIST;
        }
    }
    
    void setEnumerations(List enumerations){
    	int size = enumerations.size();
    	// Each call replaces the whole map. It is keyed by simple name, so of two enumerations
    	// with the same name only the later one remains.
    	enumerationsByName = new HashMap(size);
    	
    	for (Iterator iterator = enumerations.iterator(); iterator.hasNext();) {
			RefEnumeration enumeration = (RefEnumeration) iterator.next();
			enumerationsByName.put(enumeration.getName(), enumeration);
		}
    }
    
    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getEnumeration(String)
     */
    public RefEnumeration getEnumeration(String name){
		if (enumerationsByName != null){
			return (RefEnumeration) enumerationsByName.get(name);
		}
		else{
			return null;
		}
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getMetaObjects()
     */
    public List getMetaObjects() {
        if (metaObjectsByQualifiedName != null) {
            return Arrays.asList(metaObjectsByQualifiedName.values().toArray());
        } else{
            return Collections.EMPTY_LIST;
        }
    }
    
	/**
     * Returns the list of metaObjects of the specified package.
     */
    List getMetaObjectsOfPackage(DefaultRefPackage p){
        List ret = new ArrayList();
        List allMetaObjects = getMetaObjects();
        for (Iterator i = allMetaObjects.iterator(); i.hasNext();){
            RefMetaObject mo = (RefMetaObject) i.next();
            // Uses equals on each meta object's package, so every meta object must have a non-null
            // package or this throws NullPointerException.
            if (mo.getPackage().equals(p)){
                ret.add(mo);
            }
        }

        ret = Collections.unmodifiableList(ret);
        return ret;
    }

    protected void setMetaObjects(List MetaObjects){
    	indexClassifiers(MetaObjects);
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getMetaObject(String)
     */
    @Override
    public RefMetaObject getMetaObject(String name) {
        // The cache is reused when the name is its qualified name, or its simple name if that name
        // is not duplicated. With a.Node and b.Node both present, asking for "Node" bypasses the
        // cache even when a.Node is cached.
        if (cachedMetaObject != null &&
                (
                        cachedMetaObject.getQualifiedName().equals(name) ||
                        (cachedMetaObject.getName().equals(name) && !getDuplicatedMetaObjectNames().contains(name))
                )
        ){
            return cachedMetaObject;
        }
        if (metaObjectsByQualifiedName != null){
            // Qualified name is tried first, then simple name. A duplicated simple name is absent
            // from metaObjectsByName and yields null, and that null also replaces the cache.
            cachedMetaObject = (RefMetaObject) metaObjectsByQualifiedName.get(name);
            if (cachedMetaObject==null)
                cachedMetaObject = (RefMetaObject) metaObjectsByName.get(name);
            return cachedMetaObject;
        }
		// Before setMetaObjects has run, every lookup returns null.
		return null;
	}

    /**
     * Looks up a meta object, enumeration or primitive type by name.
     */
    RefClassifier findClassifier(String name){

        RefMetaObject found = null;
        // Same lookup order as getMetaObject, but the cache is neither read nor updated.
        if (metaObjectsByQualifiedName != null){
            found = (RefMetaObject) metaObjectsByQualifiedName.get(name);
            if (found==null)
                found = (RefMetaObject) metaObjectsByName.get(name);
        }
        if (found!=null){
            return found;
        }

        RefEnumeration foundEnumeration = null;
                        
        if (enumerationsByName != null){
            foundEnumeration = (RefEnumeration) enumerationsByName.get(name);
        }
        if (foundEnumeration!=null){
            return foundEnumeration;
        }
        
        
        // Primitives are checked last, so a meta object or enumeration named, say, "Boolean" hides
        // the built-in type.
        if (name.equals(stringPrimitive.getName())){
            return stringPrimitive;            
        } else if (name.equals(booleanPrimitive.getName())){
            return booleanPrimitive;            
        } else if (name.equals(integerPrimitive.getName())){
            return integerPrimitive;            
        } else if (name.equals(floatPrimitive.getName())){
            return floatPrimitive;            
        } 
        else {
            // Unlike getMetaObject, an unknown name is an error here rather than a null result.
            throw new NoSuchMetaObjectException(name);
        }
    }


    private final void indexClassifiers(List classifiers){
    	// Both indexes are rebuilt from scratch, but the duplicates list is kept. Names marked
    	// duplicate by an earlier call therefore stay out of the simple index.
    	metaObjectsByName = new HashMap(classifiers.size());
    	metaObjectsByQualifiedName = new HashMap(classifiers.size());
    	
        for (Iterator iterator = classifiers.iterator(); iterator.hasNext();) {
            RefClassifier iClassifier = (RefClassifier) iterator.next();
            if (iClassifier instanceof RefMetaObject){
                RefMetaObject impl = ((RefMetaObject) iClassifier);
                metaObjectsByQualifiedName.put(impl.getQualifiedName(), iClassifier);
                // Trace for a.Node, b.Node, c.Node: a.Node enters the simple index. b.Node finds
                // the key, removes it and records "Node" as duplicated. c.Node finds no key, and
                // the duplicates check keeps it out. All three stay reachable by qualified name.
                if (metaObjectsByName.containsKey(iClassifier.getName())){
                    metaObjectsByName.remove(iClassifier.getName());
                    getDuplicatedMetaObjectNames().add(iClassifier.getName());
                } else {
                    if (!getDuplicatedMetaObjectNames().contains(iClassifier.getName()))
                        metaObjectsByName.put(iClassifier.getName(), iClassifier);
                }
            } else {
                // Other classifiers are keyed by simple name in both maps, so they are found by
                // either lookup under that name.
                metaObjectsByName.put(iClassifier.getName(), iClassifier);
                metaObjectsByQualifiedName.put(iClassifier.getName(), iClassifier);
            }
        }
    }

    RefMetaObject getLastMetaObject(){
        return lastMetaObject;
    }

    public List<String> getDuplicatedMetaObjectNames() {
        // Created lazily on first use so indexClassifiers and callers always receive the same
        // mutable list; changes made by callers affect getMetaObject's cache check.
        if (duplicatedMetaObjectNames == null){
            duplicatedMetaObjectNames = new ArrayList<String>();
        }
        return duplicatedMetaObjectNames;
    }

    public List<RefMetaObject> getMetaCandidatesForAmbiguousName(String name) {
        // Linear scan over all meta objects by simple name. It finds every object sharing an
        // ambiguous name, which the simple index omits.
        List<RefMetaObject> candidates = new ArrayList<RefMetaObject>(); 
        for (Object o : this.getMetaObjects()){
            if (((RefMetaObject) o).getName().equals(name))
                candidates.add((RefMetaObject) o);
        }
        return candidates;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getMetamodelDefinition()
     */
    public MetamodelDefinition getMetamodelDefinition() {
        //Hook method. 
        //This will return null here.
        return null;
    }

    /**
     * @see com.mia.openapi.reflect.RefMetaModel#getJavaPackageName()
     */
    public String getJavaPackageName() {
        // Example: id "uml" gives "metamodel.uml.model".
        return "metamodel." + getID() + ".model";
    }
}
