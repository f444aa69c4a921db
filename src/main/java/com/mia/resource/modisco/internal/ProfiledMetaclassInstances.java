package com.mia.resource.modisco.internal;

import java.util.List;

import org.eclipse.emf.ecore.EClass;

/**
 * <p>
 * Cache some metamodel objects.
 * </p>
 * <p>
 * Main methods give access to the allowed informations.
 * </p>
 * 
 */
public interface ProfiledMetaclassInstances extends MetaclassInstances {

	/**
	 * Get all Metamodel Objects stored.
	 * 
	 * @return the list of all elements in the metamodel
	 */
	public List<EClass> getAllMetaObjects();

}
