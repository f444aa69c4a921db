package com.mia.resource.modisco.internal;

import java.util.List;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;

/**
 * <p>
 * Cache some metamodel objects.
 * </p>
 * <p>
 * Main methods give access to the allowed informations.
 * </p>
 * 
 */
public interface MetaclassInstances {

	/**
	 * Access to the metaclass instances.
	 * 
	 * @param metaclass the metaclass
	 * @param isBefore the is before
	 * 
	 * @return the list of instances
	 */
	public List<EObject> getInstances(final EClass metaclass, boolean isBefore);

	/**
	 * Clear and update cache.
	 */
	public void clearAndUpdateCache();

	/**
	 * Clear cache for MetaclassInstancesAdapter associated.
	 */
	public void clearCache();

	/**
	 * Adds the listener to listen on changes.
	 * 
	 * @param listener the listener to add
	 */
	public void addListener(ModelChangeListener listener);

	/**
	 * Removes the listener.
	 * 
	 * @param listener the listener to remove
	 */
	public void removeListener(ModelChangeListener listener);

	/**
	 * True if the listener is attached.
	 * 
	 * @param listener the listener
	 * 
	 * @return true, if successful
	 */
	public boolean hasListener(ModelChangeListener listener);

	/**
	 * Clears and removes this as adapter.
	 */
	public void close();
}
