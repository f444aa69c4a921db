/*
 * Exposes an EMF EClass through the RefMetaObject reflection interface and answers each query by
 * reading the stored EClass. Features, supertypes and subtypes found there are turned into
 * wrappers by the shared MigratedObjectFactory, so the same Ecore element yields the same wrapper
 * on every call, and comparing meta-objects with == is meaningful. Ecore records no subtypes on a
 * class, so they are found by scanning every EClass listed in the owning metamodel's definition
 * and sorting the matches by name. The meta-class named MIAObject is treated as the root of the
 * hierarchy.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.MIAObject;
import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefPackage;
import com.mia.openapi.reflect.RefReference;
import com.mia.resource.MiaEcoreUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;

/**
 * Meta-classe d'un objet MIA construite a partir d'une EClass.
 *
 */
public class DefaultMigratedRefMetaObject extends DefaultMigratedRefClassifier implements
		RefMetaObject {

	/**
	 * Getter par defaut de l'EClass.
	 */
	private EClass getEClass() {
		return eClass;
	}

	/**
	 * Constructeur d'une meta-classe.
	 * @param eClass l'Ecore du concept.
	 */
	public DefaultMigratedRefMetaObject(EClass eClass, DefaultMigratedRefMetaModel model) {
		// The EClass must be non-null because its name is read here, before it is stored, and that
		// name becomes the classifier name returned by getName.
		super(model, eClass.getName());
		this.eClass = eClass;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllAttributes()
	 */
	@Override
	public List<RefAttribute> getAllAttributes() {
		// EMF's getEAllAttributes includes attributes inherited from every supertype, while
		// getAttributes below uses only those the class itself declares.
		List<RefAttribute> list = new ArrayList<RefAttribute>(getEClass().getEAllAttributes().size());
		for (Iterator iter = getEClass().getEAllAttributes().iterator(); iter.hasNext();) {
			EAttribute element = (EAttribute) iter.next();
			list.add(MigratedObjectFactory.getInstance().getMigratedAttribute(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllFeatures()
	 */
	@Override
	public List<RefFeature> getAllFeatures() {
		List<RefFeature> list = new ArrayList<RefFeature>();
		// Attributes come first and references after them, so callers that index into this list
		// see that order.
		list.addAll(getAllAttributes());
		list.addAll(getAllReferences());
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllFeaturesWithoutUnchangeableReferences()
	 */
	@Override
	public List getAllFeaturesWithoutUnchangeableReferences() {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllReferences()
	 */
	@Override
	public List<RefReference> getAllReferences() {
		List<RefReference> list = new ArrayList<RefReference>(getEClass().getEAllReferences().size());
		for (Iterator iter = getEClass().getEAllReferences().iterator(); iter.hasNext();) {
			EReference element = (EReference) iter.next();
			list.add(MigratedObjectFactory.getInstance().getMigratedReference(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllSubTypes()
	 */
	@Override
	public List<RefMetaObject> getAllSubTypes() {
		List<RefMetaObject> list = new ArrayList<RefMetaObject>();
		// findAllSubTypes follows the supertype chain transitively, so grandchildren are included;
		// the result keeps the name order of the TreeSet.
		Set<EClass> allSubTypes = findAllSubTypes(getEClass());
		for (EClass element : allSubTypes) {
			list.add(MigratedObjectFactory.getInstance().getMigratedMetaObject(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllSuperTypes()
	 */
	@Override
	public List<RefMetaObject> getAllSuperTypes() {
		List<RefMetaObject> list = new ArrayList<RefMetaObject>();
		for (Iterator iter = getEClass().getEAllSuperTypes().iterator(); iter.hasNext();) {
			EClass element = (EClass) iter.next();
			list.add(MigratedObjectFactory.getInstance().getMigratedMetaObject(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getAttributes()
	 */
	@Override
	public List<RefAttribute> getAttributes() {
		List<RefAttribute> list = new ArrayList<RefAttribute>(getEClass().getEAttributes().size());
		for (Iterator iter = getEClass().getEAttributes().iterator(); iter.hasNext();) {
			EAttribute element = (EAttribute) iter.next();
			list.add(MigratedObjectFactory.getInstance().getMigratedAttribute(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getFeature(java.lang.String)
	 */
	@Override
	public RefFeature getFeature(String string) {
		RefFeature feature = null;
		// EMF searches the class's own and inherited features by name and returns null when none
		// matches, in which case this method also returns null.
		EStructuralFeature f = getEClass().getEStructuralFeature(string);
		if (f != null) {
			if (f instanceof EAttribute) {
				feature = MigratedObjectFactory.getInstance().getMigratedAttribute((EAttribute)f, getMetaModel());
			} else {
				feature = MigratedObjectFactory.getInstance().getMigratedReference((EReference)f, getMetaModel());
			}
			
		} 
		return feature;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getFeatures()
	 */
	@Override
	public List<RefFeature> getFeatures() {
		List<RefFeature> list = new ArrayList<RefFeature>();
		list.addAll(getAttributes());
		list.addAll(getReferences());
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getFeaturesWithoutUnchangeableReferences()
	 */
	@Override
	public List getFeaturesWithoutUnchangeableReferences() {
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getJavaClassName()
	 */
	@Override
	public String getJavaClassName() {
		return getEClass().getInstanceClassName();
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getPackage()
	 */
	@Override
	public RefPackage getPackage() {
		System.out.println("===> "+this.getClass().getSimpleName());
		System.out.println("use of method getPackage !!!");
		return null;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getQualifiedName()
	 */
	@Override
	public String getQualifiedName() {
		// Gives the simple EClass name, the same value as getUnambiguousName, while the char
		// overload below builds a package-qualified form.
		return getName();
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getQualifiedName(char)
	 */
	@Override
	public String getQualifiedName(char string) {
		// Each '.' in the name built by MiaEcoreUtil is swapped for the given separator; for
		// example, a.b.C with '/' gives a/b/C.
		return MiaEcoreUtil.getQualifiedName(getEClass()).replace('.', string);
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getReferences()
	 */
	@Override
	public List<RefReference> getReferences() {
		List<RefReference> list = new ArrayList<RefReference>(getEClass().getEReferences().size());
		for (Iterator iter = getEClass().getEReferences().iterator(); iter.hasNext();) {
			EReference element = (EReference) iter.next();
			list.add(MigratedObjectFactory.getInstance().getMigratedReference(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getSubTypes()
	 */
	@Override
	public List<RefMetaObject> getSubTypes() {
		List<RefMetaObject> list = new ArrayList<RefMetaObject>();
		Set<EClass> allSubTypes = findDirectSubTypes(getEClass());
		for (EClass element : allSubTypes) {
			list.add(MigratedObjectFactory.getInstance().getMigratedMetaObject(element, getMetaModel()));
		}
		return list;
	}

	/**
	 * trouve les sous-types (1 seul niveau)
	 * @param eClass
	 * @return les sous-types directs, tries par nom
	 */
	private Set<EClass> findDirectSubTypes(EClass eClass) {
		// Ordering and duplicate checks go by name only, so two classes with the same name in
		// different packages count as one, and only the first one found is kept.
		Set<EClass> subTypes = new TreeSet<EClass>(new Comparator<EClass>() {
			@Override
			public int compare(EClass o1, EClass o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (EClass element : getMetaModel().getMetamodelDefinition().getMetaObjects()) {
			// getESuperTypes lists only the immediate parents, which limits the result to one
			// level; subclasses not listed in the metamodel definition are never found.
			if (element.getESuperTypes().contains(eClass)) {
				subTypes.add(element);
			}
		}
		return subTypes;
	}

	/**
	 * trouve tous les sous-types (tous niveaux)
	 * @param eClass
	 * @return tous les sous-types, tries par nom
	 */
	private Set<EClass> findAllSubTypes(EClass eClass) {
		Set<EClass> subTypes = new TreeSet<EClass>(new Comparator<EClass>() {
			@Override
			public int compare(EClass o1, EClass o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (EClass element : getMetaModel().getMetamodelDefinition().getMetaObjects()) {
			// getEAllSuperTypes is the transitive closure of parents, so any class that inherits
			// from eClass at any depth matches.
			if (element.getEAllSuperTypes().contains(eClass)) {
				subTypes.add(element);
			}
		}
		return subTypes;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getSuperTypes()
	 */
	@Override
	public List<RefMetaObject> getSuperTypes() {
		List<RefMetaObject> list = new ArrayList<RefMetaObject>();
		for (Iterator iter = getEClass().getESuperTypes().iterator(); iter.hasNext();) {
			EClass element = (EClass) iter.next();
			list.add(MigratedObjectFactory.getInstance().getMigratedMetaObject(element, getMetaModel()));
		}
		return list;
			
		
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#getUnambiguousName()
	 */
	@Override
	public String getUnambiguousName() {
		return getName();
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#isAbstract()
	 */
	@Override
	public boolean isAbstract() {
		return getEClass().isAbstract();
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#isAssignableFrom(com.mia.openapi.reflect.RefMetaObject)
	 */
	@Override
	public boolean isAssignableFrom(RefMetaObject arg0) {
		// The identity test works because the factory hands out one wrapper per EClass; for
		// example, with A <- B <- C, A.isAssignableFrom(C) asks B, B asks C, and C == C returns
		// true.
		if (this == arg0) return true;
		// Every level of the recursion calls getSubTypes, which rescans the whole metamodel
		// definition, so the cost grows with the depth of the hierarchy times the number of
		// meta-classes.
		for (RefMetaObject evelement : getSubTypes()) {
			if (evelement.isAssignableFrom(arg0)) return true;
		}
		return false;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#isInstance(com.mia.openapi.MIAObject)
	 */
	@Override
	public boolean isInstance(MIAObject arg0) {
		// An object is an instance when its own meta-class is this one or a descendant of it.
		return isAssignableFrom(arg0.getRefMetaObject());
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#isLeaf()
	 */
	@Override
	public boolean isLeaf() {
		// The MIAObject root never counts as a leaf, even with no subtypes; any other meta-class
		// is a leaf when nothing in the metamodel names it as a direct parent.
		if (!isMiaObject() && getSubTypes().isEmpty()) 
			return true;
		return false;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#isProfile()
	 */
	@Override
	public boolean isProfile() {
		return false;
	}

	/**
	 * @see com.mia.openapi.reflect.RefMetaObject#isRoot()
	 */
	@Override
	public boolean isRoot() {
		return isMiaObject();
	}

	/**
	 * retourne true si le nom est "MIAObject"
	 * @return true pour la meta-classe racine
	 */
	private boolean isMiaObject() {
		// Root detection depends only on this exact name, not on the absence of supertypes.
		return getName().equals("MIAObject");
	}

	/**
	 * Set once in the constructor and read by every query; all reflective answers come from this
	 * EClass.
	 */
	private EClass eClass;



}
