/*
 * Exposes a metamodel definition whose classes and enumerations are found by walking its root
 * EPackages and all their subpackages recursively. Each lookup by name calls getMetaObjects(),
 * which rebuilds the full class list, and then matches on either simple or qualified names. A
 * qualified name carrying the "metamodel.<name>.model." prefix has that prefix stripped and is
 * matched as a simple name. The prefix string and the RefMetaModel wrapper are built lazily on
 * first use and cached in fields.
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
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.util.EcoreUtil;

class MigratedMetamodelDefinitionImpl extends MetamodelDefinitionImpl {

	/**
	 * Built from getName() on the first getPrefix() call and never rebuilt afterwards.
	 */
	private String prefix;
	private RefMetaModel oldDefinition;

	@Override
	public boolean defines(EModelElement target) {
		boolean isDefinedInternally = false;
		Iterator<EPackage> ePackages = getRootEPackages().iterator();
		// Stops at the first root package that contains the target; with no root packages the
		// result stays false.
		while (ePackages.hasNext() && !isDefinedInternally) {
			EPackage aPackage = ePackages.next();
			// isAncestor also returns true when the target is the package itself.
			isDefinedInternally = EcoreUtil.isAncestor(aPackage, target);
		}
		return isDefinedInternally;
	}

	@Override
	public List<EEnum> getEnumerations() {
		List<EEnum> enums = new ArrayList<EEnum>();
		for(EPackage ePackage : getRootEPackages()){
			enums.addAll(collectEEnums(ePackage));	
		}
		return Collections.unmodifiableList(enums);
	}

	@Override
	public EClass getMetaObject(String name) throws NoSuchMetaObjectException {
		// getMetaObjects throws when nothing matches, so the get(0) below never sees an empty
		// list.
		List<EClass> eClasses = getMetaObjects(name);
		// For example, two classes with the same simple name in different subpackages make a
		// simple-name lookup ambiguous.
		if (eClasses.size() > 1)
			throw new AmbiguousMetaObjectException(name, this);
		return eClasses.get(0);
	}

	@Override
	public List<EClass> getMetaObjects(String name) throws NoSuchMetaObjectException {
		String eClassName = name;
		List<EClass> result = new ArrayList<EClass>();
		// The test is "> 0", so a name starting with a dot, such as ".Foo", is treated as a simple
		// name.
		boolean isQualifiedName = eClassName.indexOf('.') > 0;
		// Example: for a metamodel named "uml" the prefix is "metamodel.uml.model.", so
		// "metamodel.uml.model.Class" is looked up as the simple name "Class".
		if (isQualifiedName && eClassName.startsWith(getPrefix())){
			isQualifiedName = false;
			eClassName = eClassName.substring(getPrefix().length());
		}

		if (isQualifiedName) {
			for(EClass eClass : getMetaObjects()){
				if(MiaEcoreUtil.getQualifiedName(eClass).equals(eClassName)){
					result.add(eClass);
				}
			}
		} else {
			for(EClass eClass : getMetaObjects()){
				if(eClass.getName().equals(eClassName)){
					result.add(eClass);
				}
			}
		}
		// The exception reports the name as passed in, not the prefix-stripped one.
		if (result.isEmpty()) {
			throw new NoSuchMetaObjectException(name, this);
		}
		return result;
	}

	private String getPrefix() {
		if (prefix == null) {
			prefix = "metamodel." + getName() + ".model.";
		}
		return prefix;
	}

	@Override
	public List<EClass> getMetaObjects() {
		List<EClass> eClasses = new ArrayList<EClass>();
		for(EPackage ePackage : getRootEPackages()){
			// Classes of each root package come before those of its subpackages, depth first.
			eClasses.addAll(collectMetaObjects(ePackage));	
		}
		return Collections.unmodifiableList(eClasses);
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Keeps only EClass classifiers, so EEnums and other data types are left out, then recurses
	 * into each subpackage.
	 */
	private List<EClass> collectMetaObjects(final EPackage ePackage) {
		List<EClass> result = new ArrayList<EClass>();
		for(EClassifier eClassifier : ePackage.getEClassifiers()){
			if(eClassifier instanceof EClass){
				result.add((EClass) eClassifier);
			}
		}
		Iterator<EPackage> subPackages = ePackage.getESubpackages().iterator();
		while (subPackages.hasNext()) {
			EPackage subPackage = subPackages.next();
			result.addAll(collectMetaObjects(subPackage));
		}
		return result;
	}

	private List<EEnum> collectEEnums(final EPackage ePackage){
		List<EEnum> result = new ArrayList<EEnum>();
		for(EClassifier eClassifier : ePackage.getEClassifiers()){
			if(eClassifier instanceof EEnum){
				EEnum e = (EEnum)eClassifier;
				result.add(e);
			}
		}
		Iterator<EPackage> subPackages = ePackage.getESubpackages().iterator();
		while (subPackages.hasNext()) {
			EPackage subPackage = (EPackage) subPackages.next();
			result.addAll(collectEEnums(subPackage));
		}
		return result;
	}
	
	private List<EPackage> collectSubEPackages(final EPackage ePackage){
		List<EPackage> result = new ArrayList<EPackage>();
		Iterator<EPackage> subPackages = ePackage.getESubpackages().iterator();
		while (subPackages.hasNext()) {
			EPackage subPackage = (EPackage) subPackages.next();
			result.add(subPackage);
			result.addAll(collectSubEPackages(subPackage));
		}
		return result;
	}

	/**
	 * Classes without an instance class, or whose instance class has no package, are skipped. The
	 * sorted set collapses duplicates: two classes in package "a.b" give one "a.b.*".
	 */
	public Set<String> getMetamodelImportsClause(){
		SortedSet<String> imports = new TreeSet<String>();
		for(EClass eClass : getMetaObjects()){
			if(eClass.getInstanceClass() != null && 
					eClass.getInstanceClass().getPackage() != null){
				imports.add(eClass.getInstanceClass().getPackage().getName() + ".*");
			}
		}
		return imports;
	}

	@Override
	public RefMetaModel getOldDefinition() {
		// Created once and wrapped around this definition, so every caller shares the same
		// instance.
		if(oldDefinition == null){
			oldDefinition = new DefaultMigratedRefMetaModel(this);
		}
		return oldDefinition;
	}

	@Override
	public boolean isMigratedMetamodelDefinition() {
		return true;
	}
	
	@Override
	public String getVersion() {
		String result = super.getVersion();
		// A null version is turned into the empty string, so callers never receive null.
		if(result == null){
			result = "";
		}
		return result;
	}
}
