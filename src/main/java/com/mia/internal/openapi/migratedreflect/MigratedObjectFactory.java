/*
 * Keeps one migrated wrapper per EMF enum, class, attribute and reference, each in an
 * identity-keyed map. A single static instance is reached through getInstance, so every caller
 * shares these caches. Each lookup returns the cached wrapper when there is one. Otherwise it
 * builds a new wrapper with the given meta-model and stores it. The meta-model argument therefore
 * matters only on the first request for a given EMF object, and later requests get the first
 * wrapper whatever meta-model they pass.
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

class MigratedObjectFactory {

	/**
	 * Created eagerly when the class loads. The private constructor keeps this the only instance.
	 */
	static MigratedObjectFactory instance = new MigratedObjectFactory();

	static MigratedObjectFactory getInstance(){
		return instance;
	}

	private MigratedObjectFactory(){}

	//use a private Map to store the value and manage the uniqueness
	private Map<EEnum, RefEnumeration> migratedEnumeration = new IdentityHashMap<>();			
	private Map<EEnum, RefEnumeration> getMigratedEnumeration(){return migratedEnumeration;}

	/**
	 * A null result from the map is treated as absent, so the first call creates and stores the
	 * wrapper. A second call with the same EEnum instance returns that wrapper, even if an equal
	 * but distinct EEnum was used elsewhere.
	 */
	public RefEnumeration getMigratedEnumeration(EEnum eEnum, DefaultMigratedRefMetaModel defaultMigratedRefMetaModel){
		RefEnumeration result = null;
		result = getMigratedEnumeration().get(eEnum);
		if(result==null){
			result = new DefaultMigratedRefEnumeration(eEnum, defaultMigratedRefMetaModel);
			getMigratedEnumeration().put(eEnum, result);
		}
		return result;
	}		

	/**
	 * Identity keys mean two distinct EClass instances each get their own wrapper, even if they
	 * compare equal.
	 */
	private Map<EClass, RefMetaObject> migratedMetaObject = new IdentityHashMap<>();			
	private Map<EClass, RefMetaObject> getMigratedMetaObject(){return migratedMetaObject;}
	
	/**
	 * Same lookup-or-create pattern as for enums. The meta-model passed here is bound to the
	 * wrapper only when it is first created.
	 */
	public RefMetaObject getMigratedMetaObject(EClass eClass, DefaultMigratedRefMetaModel defaultMigratedRefMetaModel){
		RefMetaObject result = null;
		result = getMigratedMetaObject().get(eClass);
		if(result==null){
			result = new DefaultMigratedRefMetaObject(eClass, defaultMigratedRefMetaModel);
			getMigratedMetaObject().put(eClass, result);
		}
		return result;
	}
	
	private Map<EAttribute, RefAttribute> migratedAttribute = new IdentityHashMap<>();			
	private Map<EAttribute, RefAttribute> getMigratedAttribute(){return migratedAttribute;}
	
	/**
	 * Lookup-or-create by EAttribute identity. The wrapper is stored before it is returned, so
	 * later calls reuse it.
	 */
	public RefAttribute getMigratedAttribute(EAttribute eAttribute, DefaultMigratedRefMetaModel defaultMigratedRefMetaModel){
		RefAttribute result = null;
		result = getMigratedAttribute().get(eAttribute);
		if(result==null){
			result = new DefaultMigratedRefAttribute(eAttribute, defaultMigratedRefMetaModel);
			getMigratedAttribute().put(eAttribute, result);
		}
		return result;
	}
	
	private Map<EReference, RefReference> migratedReference = new IdentityHashMap<>();			
	private Map<EReference, RefReference> getMigratedReference(){return migratedReference;}
	
	/**
	 * DefaultMigratedRefReference.getInverse calls this for the opposite reference, so an inverse
	 * resolves to the cached wrapper.
	 */
	public RefReference getMigratedReference(EReference eReference, DefaultMigratedRefMetaModel defaultMigratedRefMetaModel){
		RefReference result = null;
		result = getMigratedReference().get(eReference);
		if(result==null){
			result = new DefaultMigratedRefReference(eReference, defaultMigratedRefMetaModel);
			getMigratedReference().put(eReference, result); 
		}
		return result;
	}
	
	
}
