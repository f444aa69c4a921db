/*
 * Presents a migrated metamodel as a set of root EPackages and answers queries over them. It tests
 * whether a model element belongs to the metamodel, gathers the EClasses and EEnums found by
 * walking every package tree, and resolves EClasses by name. Name lookup accepts simple names,
 * fully qualified names, and names carrying a legacy package prefix built from the metamodel name;
 * the prefix is stripped and the rest is matched as a simple name. The legacy prefix and the
 * legacy reflective view are each built on first request and cached in fields.
 */
package com.mia.metamodel.internal;

import com.mia.internal.openapi.migratedreflect.DefaultMigratedRefMetaModel;
import com.mia.openapi.reflect.RefMetaModel;
import com.mia.resource.AmbiguousMetaObjectException;
import com.mia.resource.MiaEcoreUtil;
import com.mia.resource.NoSuchMetaObjectException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EModelElement;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;

class MigratedMetamodelDefinitionImpl extends MetamodelDefinitionImpl{
	/**
	 * Cached legacy prefix, filled on first use from getName(), so a later change of name is not
	 * reflected here.
	 */
	private String oldPackageOfMigratedMetamodel;
	private RefMetaModel oldDefinition;
	
	@Override
	public boolean defines(EModelElement metaObject) {
	     boolean found = false;
	     Iterator<EPackage> itPkg= this.getRootEPackages().iterator();
	     while(itPkg.hasNext() && ! found) {
	       found = EcoreUtil.isAncestor((EObject) itPkg.next(),metaObject);
	     }
	     return found;

	}
	


	/**
	 * Results are concatenated per root in root order, and each root's own enums come before those
	 * of its subpackages; callers cannot modify the returned list.
	 */
	public List<EEnum> getEnumerations() {
		List<EEnum> result = new ArrayList<EEnum>();
		for(EPackage rootPackage : this.getRootEPackages()){
			result.addAll(getEnumerations(rootPackage));
		}
		return Collections.unmodifiableList(result);
	}


	public EClass getMetaObject(String metaObjectName) throws NoSuchMetaObjectException {
		List<EClass> candidates =getMetaObjects(metaObjectName);
			// The list is never empty at this point, because getMetaObjects throws
			// NoSuchMetaObjectException when nothing matches, so get(0) is the single match.
			if(candidates.size() > 1)
				throw new AmbiguousMetaObjectException(metaObjectName,this);
			return candidates.get(0);
	}
	
	public List<EClass> getMetaObjects(String metaObjectName) throws NoSuchMetaObjectException {
		String metaName = metaObjectName;
		List<EClass> candidates = new ArrayList<EClass>();
		// A dot at index 0 does not count as qualification, so ".Foo" is compared as a simple
		// name.
		boolean isParameterQualified = metaName.indexOf('.') > 0;
		
		// names prefixed with the legacy package are looked up by simple name
		if (isParameterQualified && metaName.startsWith(getOldPackageOfMigratedMetamodel())){
			isParameterQualified = false;
			// Example: for a metamodel named "uml" the prefix is "metamodel.uml.model.", so
			// "metamodel.uml.model.Person" becomes "Person" and takes the simple-name branch.
			metaName = metaName.substring(getOldPackageOfMigratedMetamodel().length());
		}
		// Several classes can share a name, so both branches collect every match rather than
		// stopping at the first.
		if (isParameterQualified){
			for(EClass eClass : getMetaObjects()){
				if(MiaEcoreUtil.getQualifiedName(eClass).equals(metaName))
					candidates.add(eClass);
			}
		}
		else {
			for(EClass eClass : getMetaObjects()){
				if(eClass.getName().equals(metaName))
					candidates.add(eClass);
			}
		}
		// The exception carries the name as the caller passed it, not the stripped form.
		if(candidates.isEmpty())
			throw new NoSuchMetaObjectException(metaObjectName,this);
		return candidates;
	}


	private String getOldPackageOfMigratedMetamodel() {
		if (oldPackageOfMigratedMetamodel == null){
			oldPackageOfMigratedMetamodel = "metamodel." +  getName() + ".model.";
		}
		return oldPackageOfMigratedMetamodel;
	}
	
	
	public List<EClass> getMetaObjects() {
		List<EClass> result = new ArrayList<EClass>();
		for(EPackage rootPackage : this.getRootEPackages()){
			result.addAll(getMetaObjects(rootPackage));
		}
		return Collections.unmodifiableList(result);
	}
	
	@Override
	public String toString() {
		String result = this.getName();
		return result;
	}

	private List<EClass> getMetaObjects(EPackage ePackage) {
		List<EClass> result = new ArrayList<EClass>();
		for(EClassifier candidate : ePackage.getEClassifiers()){
			if (candidate instanceof EClass)
				result.add((EClass) candidate);
		}
		for(EPackage subPackage : ePackage.getESubpackages()){
			result.addAll(getMetaObjects(subPackage));
		}
		return result;
	}

	private List<EEnum> getEnumerations(EPackage ePackage) {
		List<EEnum> result = new ArrayList<EEnum>();
		for(EClassifier candidate : ePackage.getEClassifiers()){
			if (candidate instanceof EEnum)
				result.add((EEnum) candidate);
		}
		for(EPackage subPackage : ePackage.getESubpackages()){
			result.addAll(getEnumerations(subPackage));
		}
		return result;
	}
	
	private List<EPackage> getAllSubPackages(EPackage ePackage){
		List<EPackage> result = new ArrayList<EPackage>();
		for(EPackage subPackage : ePackage.getESubpackages()){
			result.add(subPackage);
			result.addAll(getAllSubPackages(subPackage));
		}
		return  result;
	}
	
	/**
	 * Emits one wildcard import per Java package of the instance classes; the TreeSet sorts and
	 * removes duplicates, and classes with no instance class or in the default package are
	 * skipped.
	 */
	public Set<String>getMetamodelImportsClause(){
		SortedSet<String> imports = new TreeSet<String>();
		for(EClass meta : getMetaObjects())
			if((meta.getInstanceClass() != null) && 
					(meta.getInstanceClass().getPackage() != null))
				imports.add(meta.getInstanceClass().getPackage().getName() + ".*");
		return imports;
	}

	
	/**
	 * Created on first call to wrap this definition, then reused by every later call.
	 */
	public RefMetaModel getOldDefinition() {
		if (oldDefinition == null)
			oldDefinition = new DefaultMigratedRefMetaModel(this);
		return oldDefinition;
	}

	
	public boolean isMigratedMetamodelDefinition() {
		return true;
	}
	
	public String getVersion(){
		String version = super.getVersion();
		// A missing version is returned as an empty string, so callers need no null check.
		if (version == null)
			version = "";
		return version;
	}
}
