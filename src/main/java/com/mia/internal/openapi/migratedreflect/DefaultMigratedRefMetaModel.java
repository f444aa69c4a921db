/*
 * Adapts a MetamodelDefinition to the RefMetaModel interface. Enumerations and meta objects are
 * wrapped through the MigratedObjectFactory singleton and indexed lazily on first use.
 * Enumerations are keyed by name, and meta objects by both simple name and dot-separated qualified
 * name, so lookups accept either form. The boolean primitive and the duplicate-name list are also
 * created on demand. getMetaObject keeps its last hit so that repeated lookups of the same name
 * skip the maps.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.internal.openapi.reflect.BooleanPrimitive;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPackage;
import com.mia.openapi.reflect.RefPrimitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;

public class DefaultMigratedRefMetaModel extends DefaultMigratedRefModelElement implements RefMetaModel {

	private MetamodelDefinition metamodelDefinition;

	/**
	 * Created on the first call to getBooleanType and shared after that, so every Boolean-typed
	 * feature gets the same instance.
	 */
	private RefPrimitive booleanPrimitiveType = null;
	private List<String> duplicateMetaObjectNames;
	private Map<String, RefEnumeration> enumerationsMap;
	private Map<String, RefMetaObject> metaObjectsMap;

	private Map<String, RefMetaObject> metaObjectsQualifiedMap;

	private Map<String, RefMetaObject> metaObjectsOldQualifiedMap;
	private RefMetaObject lastUsedMetaObject;

	public MetamodelDefinition getMetamodelDefinition() {
		return metamodelDefinition;
	}
	
	public RefPrimitive getBooleanType() {
		if (this.booleanPrimitiveType == null) {
			this.booleanPrimitiveType = new BooleanPrimitive(this);
		}
		return this.booleanPrimitiveType;
	}

    /**
     * The list is only created here and nothing in this class adds names to it, so its entries
     * come from callers that hold the returned list.
     */
    public List<String> getDuplicatedMetaObjectNames() {
        if (this.duplicateMetaObjectNames == null) {
            this.duplicateMetaObjectNames = new ArrayList<String>();
        }
        return this.duplicateMetaObjectNames;
    }

	/**
	 * Filled once from the definition's enumerations. If two EEnums share a name, only the last
	 * one stays in the map.
	 */
	private Map<String, RefEnumeration> getEnumerationsMap() {
		if (this.enumerationsMap == null) {
			this.enumerationsMap = new HashMap<String, RefEnumeration>();
			for (EEnum enumere : getMetamodelDefinition().getEnumerations()) {
				RefEnumeration oldEnumere = MigratedObjectFactory.getInstance().getMigratedEnumeration(enumere, this);
				enumerationsMap.put(enumere.getName(), oldEnumere);				
			}
		}
		return enumerationsMap;
	}	
	
	/**
	 * Builds both meta object maps in one pass, sized to the definition's meta object count. In
	 * the simple-name map a later class with a name already seen replaces the earlier one, while
	 * the qualified map keeps each distinct qualified name. For example, pkgA.Node and pkgB.Node
	 * both stay in the qualified map, but only one of them is found under Node.
	 */
	private void initializeMetaObjectsMap() {
		int size = getMetamodelDefinition().getMetaObjects().size();
		metaObjectsMap = new HashMap<String, RefMetaObject>(size);
		metaObjectsQualifiedMap = new HashMap<String, RefMetaObject>(size);
		for (EClass eClass : getMetamodelDefinition().getMetaObjects()) {
			RefMetaObject oldClass = MigratedObjectFactory.getInstance().getMigratedMetaObject(eClass, this);
			metaObjectsMap.put(eClass.getName(), oldClass);
			metaObjectsQualifiedMap.put(oldClass.getQualifiedName('.'), oldClass);
		}
	}
		
	private Map<String, RefMetaObject> getMetaObjectsMap() {
		if (this.metaObjectsMap == null) {
			initializeMetaObjectsMap();
		}
		return this.metaObjectsMap;
	}	

	/**
	 * Each getter tests only its own field, but initialization fills both maps, so whichever
	 * getter runs first prepares the other map too.
	 */
	private Map<String, RefMetaObject> getMetaObjectsQualifiedMap() {
        if (metaObjectsQualifiedMap == null) {
			this.initializeMetaObjectsMap();
        }
        return this.metaObjectsQualifiedMap;
    }	

	private Map<String, RefMetaObject> getMetaObjectsOldQualifiedMap() {
        if (this.metaObjectsOldQualifiedMap == null) {
			this.initializeMetaObjectsMap();
        }
        return this.metaObjectsOldQualifiedMap;
    }	
	
	public DefaultMigratedRefMetaModel(MetamodelDefinition metamodelDefinitionParameter) {
		// Passes null as the meta model argument to the base, because this object is itself the
		// meta model.
		super(null, metamodelDefinitionParameter.getName());
		metamodelDefinition = metamodelDefinitionParameter;
	}
	
	@SuppressWarnings("unchecked")
	public RefEnumeration getEnumeration(String name) {
		return this.getEnumerationsMap().get(name);		
	}

	@SuppressWarnings("unchecked")
	public List<RefEnumeration> getEnumerations() {
		// Copies the map values into a fixed-size list. The list order follows the HashMap, so it
		// is not defined.
		RefEnumeration[] enums = new RefEnumeration[this.getEnumerationsMap().size()];
		this.getEnumerationsMap().values().toArray(enums);
		return Arrays.asList(enums);		
	}

	public String getJavaPackageName() {
		// For example, an ID of uml gives metamodel.uml.model.
		return new StringBuilder("metamodel.").append(this.getID()).append(".model").toString();
	}

	public RefMetaObject getMetaObject(String name) {
		RefMetaObject result = null;
		// reuse the last looked-up meta object when the name matches it
		if ((lastUsedMetaObject != null) && ((lastUsedMetaObject.getName().equals(name)) || (lastUsedMetaObject.getQualifiedName().equals(name)))) {
			result = lastUsedMetaObject;
		}
		else {
			// Simple names are tried before qualified names. A simple name shared by several
			// classes therefore resolves to the one kept in the simple-name map;
			// getMetaCandidatesForAmbiguousName lists all of them.
			result = this.getMetaObjectsMap().get(name);
			if (result == null) {
				result = this.getMetaObjectsQualifiedMap().get(name);
			}
			// A miss stores null, which turns the reuse check off until the next successful
			// lookup.
			lastUsedMetaObject = result;
		}
		return result;
	}

	public List<RefMetaObject> getMetaObjects() {
		// Listed from the qualified map, so classes that share a simple name all appear.
		RefMetaObject[] metaObjects = new RefMetaObject[this.getMetaObjectsQualifiedMap().size()];
		this.getMetaObjectsQualifiedMap().values().toArray(metaObjects);
		return Arrays.asList(metaObjects);
	}

	public List<RefPackage> getPackages() {
		return null;
	}

	public RefPackage getRootPackage() {
		return null;
	}

	public String getID() {
		return getMetamodelDefinition().getName();
	}


	public String getVersion() {
		return getMetamodelDefinition().getVersion();
	}

	public boolean isComposite() {
		return false;
	}

	@Override
	public String toString() {
		// Gives the name and version joined by a space, or only the name when the version is
		// empty.
		if (getVersion().length() > 0) {
			return new StringBuilder(String.valueOf(getName())).append(' ').append(getVersion()).toString();
		}
		else {
			return getName();			
		}
	}
	
    /**
     * Scans every meta object and keeps those whose simple name matches exactly. An unknown name
     * gives an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<RefMetaObject> getMetaCandidatesForAmbiguousName(String metaObjectName) {
        List<RefMetaObject> metaCandidates = new ArrayList<RefMetaObject>();
        for (Object metaObject : getMetaObjects()) {
            if (((RefMetaObject)metaObject).getName().equals(metaObjectName)) {
                metaCandidates.add((RefMetaObject)metaObject);
            }
        }
        return metaCandidates;
    }

}
