/*
 * Adapts an Ecore EClass to the RefMetaObject interface. Attribute, reference, supertype and
 * subtype queries read the EClass and wrap each Ecore result through the MigratedObjectFactory
 * singleton, building a new list on every call. Supertypes come straight from Ecore. Subtypes are
 * found by scanning every meta object in the owning meta model's definition, so the meta model has
 * to be a DefaultMigratedRefMetaModel. Assignability is worked out by walking down the subtype
 * tree, and the class named MIAObject is treated as the root of the hierarchy.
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

public class DefaultMigratedRefMetaObject extends DefaultMigratedRefClassifier implements RefMetaObject {

	private EClass eClass;

	private EClass getEClass() {
		return eClass;
	}
	
	public DefaultMigratedRefMetaObject(EClass newMetaObjectParameter, DefaultMigratedRefMetaModel refMetaModel) {
		super(refMetaModel, newMetaObjectParameter.getName());
		eClass = newMetaObjectParameter;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllAttributes()
	 */
	public List<RefAttribute> getAllAttributes() {
		// Covers inherited and own attributes in Ecore's order, each wrapped by the factory.
		List<RefAttribute> allAttributes = new ArrayList<RefAttribute>(getEClass().getEAllAttributes().size());
		for (EAttribute eAttribute : getEClass().getEAllAttributes()) {
			RefAttribute oldAttribute = MigratedObjectFactory.getInstance().getMigratedAttribute(eAttribute, this.getMetaModel());
			allAttributes.add(oldAttribute);
		}
		return allAttributes;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllFeatures()
	 */
	public List<RefFeature> getAllFeatures() {
		// Attributes come before references, and both include inherited features.
		List<RefFeature> allFeatures = new ArrayList<RefFeature>();
		allFeatures.addAll(getAllAttributes());
		allFeatures.addAll(getAllReferences());
		return allFeatures;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllFeaturesWithoutUnchangeableReferences()
	 */
	@SuppressWarnings("unchecked")
	public List getAllFeaturesWithoutUnchangeableReferences() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllReferences()
	 */
	public List<RefReference> getAllReferences() {
		// Covers inherited and own references in Ecore's order.
		List<RefReference> allReferences = new ArrayList<RefReference>(getEClass().getEAllReferences().size());
		for (EReference eReference : getEClass().getEAllReferences()) {
			RefReference oldReference = MigratedObjectFactory.getInstance().getMigratedReference(eReference, this.getMetaModel());
			allReferences.add(oldReference);
		}
		return allReferences;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllSubTypes()
	 */
	public List<RefMetaObject> getAllSubTypes() {
		// Returns subtypes at any depth, ordered by simple name.
		List<RefMetaObject> allSubTypes = new ArrayList<RefMetaObject>();
		for (EClass subType : calculateAllSubTypes(getEClass())) {
			RefMetaObject oldSubType = MigratedObjectFactory.getInstance().getMigratedMetaObject(subType, this.getMetaModel());
			allSubTypes.add(oldSubType);
		}
		return allSubTypes;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAllSuperTypes()
	 */
	public List<RefMetaObject> getAllSuperTypes() {
		List<RefMetaObject> allSuperTypes = new ArrayList<RefMetaObject>();
		// Uses every ancestor from Ecore's supertype closure, not only the direct parents.
		for (EClass superType : getEClass().getEAllSuperTypes()) {
			RefMetaObject oldSuperType = MigratedObjectFactory.getInstance().getMigratedMetaObject(superType, this.getMetaModel());
			allSuperTypes.add(oldSuperType);
		}
		return allSuperTypes;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getAttributes()
	 */
	public List<RefAttribute> getAttributes() {
		// Returns only the attributes declared on this class.
		List<RefAttribute> attributes = new ArrayList<RefAttribute>(getEClass().getEAttributes().size());
		for (EAttribute eAttribute : getEClass().getEAttributes()) {
			RefAttribute oldAttribute = MigratedObjectFactory.getInstance().getMigratedAttribute(eAttribute, this.getMetaModel());
			attributes.add(oldAttribute);
		}
		return attributes;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getFeature(java.lang.String)
	 */
	public RefFeature getFeature(String featureName) {
		// Returns null when no feature of that name exists, whether own or inherited. Ecore
		// features are either attributes or references, so anything that is not an EAttribute is
		// cast to EReference.
		RefFeature oldFeature = null;
		EStructuralFeature eFeature = getEClass().getEStructuralFeature(featureName);
		if (eFeature != null) {
			if (eFeature instanceof EAttribute) {
				oldFeature = MigratedObjectFactory.getInstance().getMigratedAttribute((EAttribute)eFeature, this.getMetaModel());
			}
			else {
				oldFeature = MigratedObjectFactory.getInstance().getMigratedReference((EReference)eFeature, this.getMetaModel());
			}
		}
		return oldFeature;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getFeatures()
	 */
	public List<RefFeature> getFeatures() {
		// Returns own attributes, then own references, with no inherited features.
		List<RefFeature> features = new ArrayList<RefFeature>();
		features.addAll(getAttributes());
		features.addAll(getReferences());
		return features;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getFeaturesWithoutUnchangeableReferences()
	 */
	@SuppressWarnings("unchecked")
	public List getFeaturesWithoutUnchangeableReferences() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getJavaClassName()
	 */
	public String getJavaClassName() {
		return getEClass().getInstanceClassName();
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getPackage()
	 */
	public RefPackage getPackage() {
		System.out.println( new StringBuilder("===> ").append(this.getClass().getSimpleName()).toString());
		System.out.println("use of method getPackage !!!");
		return null;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getQualifiedName()
	 */
	public String getQualifiedName() {
		// Gives the simple name, not the package path that getQualifiedName(char) builds.
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getQualifiedName(char)
	 */
	public String getQualifiedName(char separator) {
		// Replaces each dot in the name from MiaEcoreUtil with the separator. For example,
		// a.b.Node with '/' becomes a/b/Node. With '.' the name is unchanged, which is the key
		// form the meta model's qualified map uses.
		return MiaEcoreUtil.getQualifiedName(getEClass()).replace('.', separator);
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getReferences()
	 */
	public List<RefReference> getReferences() {
		// Returns only the references declared on this class.
		List<RefReference> references = new ArrayList<RefReference>(getEClass().getEReferences().size());
		for (EReference eReference : getEClass().getEReferences()) {
			RefReference oldAttribute = MigratedObjectFactory.getInstance().getMigratedReference(eReference, this.getMetaModel());
			references.add(oldAttribute);
		}
		return references;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getSubTypes()
	 */
	public List<RefMetaObject> getSubTypes() {
		// Returns direct subtypes only, ordered by simple name.
		List<RefMetaObject> subTypes = new ArrayList<RefMetaObject>();
		for (EClass subType : calculateSubTypes(getEClass())) {
			RefMetaObject oldSubType = MigratedObjectFactory.getInstance().getMigratedMetaObject(subType, this.getMetaModel());
			subTypes.add(oldSubType);
		}
		return subTypes;
	}

	private Set<EClass> calculateSubTypes(EClass parent) {
		// The TreeSet compares by simple name alone. Two subtypes with the same simple name in
		// different packages therefore count as one, and only the first one met is kept.
		Set<EClass> subTypes = new TreeSet<EClass>(new Comparator<EClass>() {
			public int compare(EClass o1, EClass o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (EClass eClass : ((DefaultMigratedRefMetaModel)getMetaModel()).getMetamodelDefinition().getMetaObjects()) {
			// A class is a direct subtype when the parent appears among its own declared
			// supertypes.
			if (eClass.getESuperTypes().contains(parent))
				subTypes.add(eClass);
		}
		return subTypes;		
	}
	
	private Set<EClass> calculateAllSubTypes(EClass parent) {
		Set<EClass> subTypes = new TreeSet<EClass>(new Comparator<EClass>() {
			public int compare(EClass o1, EClass o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
		for (EClass eClass : ((DefaultMigratedRefMetaModel)getMetaModel()).getMetamodelDefinition().getMetaObjects()) {
			// Tests any depth using Ecore's full supertype closure. That closure leaves out the
			// class itself, so the parent is not listed as its own subtype.
			if (eClass.getEAllSuperTypes().contains(parent))
				subTypes.add(eClass);
		}
		return subTypes;		
	}
	
	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getSuperTypes()
	 */
	public List<RefMetaObject> getSuperTypes() {
		List<RefMetaObject> superTypes = new ArrayList<RefMetaObject>();
		// Returns the declared parents only, in Ecore's order.
		for (EClass superType : getEClass().getESuperTypes()) {
			RefMetaObject oldSuperType = MigratedObjectFactory.getInstance().getMigratedMetaObject(superType, this.getMetaModel());
			superTypes.add(oldSuperType);
		}
		return superTypes;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#getUnambiguousName()
	 */
	public String getUnambiguousName() {
		// Returns the plain name even when other classes share it. The meta model's
		// getMetaCandidatesForAmbiguousName lists such clashes.
		return getName();
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#isAbstract()
	 */
	public boolean isAbstract() {
		return getEClass().isAbstract();
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#isAssignableFrom(com.mia.openapi.reflect.RefMetaObject)
	 */
	public boolean isAssignableFrom(RefMetaObject metaObject) {
		// Checks identity first, then recurses through direct subtypes. For A with subtype B and B
		// with subtype C, A.isAssignableFrom(C) asks B, B finds C among its subtypes, and C
		// matches itself. Matching is by reference, so a different wrapper for the same EClass
		// does not count.
		if (this == metaObject)
			return true;
		for (Iterator<?> i = getSubTypes().iterator(); i.hasNext(); ) {
			RefMetaObject subType = (RefMetaObject) i.next();
			if (subType.isAssignableFrom(metaObject))
				return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#isInstance(com.mia.openapi.MIAObject)
	 */
	public boolean isInstance(MIAObject object) {
		// The object must not be null; its meta object is tested with isAssignableFrom.
		return isAssignableFrom(object.getRefMetaObject());
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#isLeaf()
	 */
	public boolean isLeaf() {
		// A class named MIAObject is never a leaf, even when it has no subtypes.
		if (!isMIAMetaObject() && getSubTypes().isEmpty())
			return true;
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#isProfile()
	 */
	public boolean isProfile() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.mia.openapi.reflect.RefMetaObject#isRoot()
	 */
	public boolean isRoot() {
		 // Whether a class is the root is decided by its name alone.
		 return isMIAMetaObject();
	}

	private boolean isMIAMetaObject() {
		return getName().equals("MIAObject");
	}
	
}
