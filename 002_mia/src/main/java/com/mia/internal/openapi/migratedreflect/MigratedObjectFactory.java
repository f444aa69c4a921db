/*
 * Keeps one reflective wrapper per Ecore element: enumerations, classes, attributes and references
 * each have their own identity map, filled on first request and reused on each later one. Because
 * keys are compared with ==, the same Ecore object always maps to the same wrapper, which the
 * meta-object and reference classes rely on when comparing with == or calling each other. The
 * metamodel argument is used only when a wrapper is first built.
 */
package com.mia.internal.openapi.migratedreflect;

import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefEnumeration;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

import java.util.IdentityHashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EEnum;
import org.eclipse.emf.ecore.EReference;

/**
 * Factory pour construire la partie "reflexive" des metamodeles issus des definitions ECORE
 *
 */
class MigratedObjectFactory {

	/**
	 * Created eagerly when the class loads, and reached only through getInstance because the
	 * constructor is private.
	 */
	static MigratedObjectFactory instance = new MigratedObjectFactory();
	static MigratedObjectFactory getInstance() {
		return instance;
	}
	private MigratedObjectFactory() {
	}
	
	private Map<EEnum, RefEnumeration> enumerations = new IdentityHashMap<EEnum, RefEnumeration>(); 
	private Map<EEnum, RefEnumeration> getEnumerations() {
		return enumerations;
	}
	public RefEnumeration getMigratedEnumeration(EEnum eEnum, DefaultMigratedRefMetaModel migratedRefMetaModel) {
		RefEnumeration refEnumeration = null;
		// A hit returns the wrapper built on an earlier call, even if a different metamodel is
		// passed this time.
		refEnumeration = (RefEnumeration) getEnumerations().get(eEnum);
		if (refEnumeration == null) {
			refEnumeration = new DefaultMigratedRefEnumeration(eEnum, migratedRefMetaModel);
			getEnumerations().put(eEnum, refEnumeration);
		}
		return refEnumeration;
	}
	
	private Map<EClass, RefMetaObject> metaObjects = new IdentityHashMap<EClass, RefMetaObject>();
	private Map<EClass, RefMetaObject> getMetaObjects() {
		return metaObjects;
	}
	public RefMetaObject getMigratedMetaObject(EClass eClass, DefaultMigratedRefMetaModel migratedRefMetaModel) {
		RefMetaObject refMetaObject = null;
		refMetaObject = (RefMetaObject) getMetaObjects().get(eClass);
		if (refMetaObject == null) {
			// The new meta-object calls back into this factory for its features and supertypes,
			// but only when queried, so construction does not recurse.
			refMetaObject = new DefaultMigratedRefMetaObject(eClass, migratedRefMetaModel);
			getMetaObjects().put(eClass,refMetaObject);
		}
		return refMetaObject;
	}
	
	private Map<EAttribute, RefAttribute> attributes = new IdentityHashMap<EAttribute, RefAttribute>();
	private Map<EAttribute, RefAttribute> getAttributes() {
		return attributes;
	}
	public RefAttribute getMigratedAttribute(EAttribute ecoreAttribute, DefaultMigratedRefMetaModel migratedRefMetaModel) {
		RefAttribute refAttribute = null;
		refAttribute = (RefAttribute) getAttributes().get(ecoreAttribute);
		if (refAttribute == null) {
			refAttribute = new DefaultMigratedRefAttribute(ecoreAttribute, migratedRefMetaModel);
			getAttributes().put(ecoreAttribute, refAttribute);
		}
		return refAttribute;
	}
	
	private Map<EReference, RefReference> references = new IdentityHashMap<EReference, RefReference>();
	private Map<EReference, RefReference> getReferences() {
		return references;
	}
	public RefReference getMigratedReference(EReference ecoreReference, DefaultMigratedRefMetaModel migratedRefMetaModel) {
		RefReference refReference = null;
		refReference = (RefReference) getReferences().get(ecoreReference);
		if (refReference == null) {
			// Because references are cached, a setAggregationKind or disableInverse made through
			// one caller is seen by every later caller asking for the same EReference.
			refReference = new DefaultMigratedRefReference(ecoreReference, migratedRefMetaModel);
			getReferences().put(ecoreReference, refReference);
		}
		return refReference;
	}
}
