package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.KeyProvider;
import com.mia.common.modelDump.ModelComparator;

import org.eclipse.emf.ecore.EObject;

/**
 * A {@link ModelComparator} implementation
 * whose behaviour depends on EMF models.
 * <p>Ordering of model elements is performed
 * like this :
 * <ol>
 * <li>We first order elements by their type name.</li>
 * <li>Then, by their human readable key, computed by the provided
 * {@link KeyProvider} implementation instance.</li>
 * <li>Then, by their URI fragment.</li>
 * </ol>
 * </p>
 */
public class EmfModelComparator implements ModelComparator {

	public int compare(EObject objectA, EObject objectB, KeyProvider keyProvider) {
		
		// All EAttributes share one EClass, as do all EReferences, so features are ordered by
		// their keys.
		int result = objectA.eClass().getName().compareTo(objectB.eClass().getName());
		
		if (result == 0) {
			// Then we compare keys.
			final String keyA = keyProvider.getHumanReadableKey(objectA);
			final String keyB = keyProvider.getHumanReadableKey(objectB);
			
			if (keyA != null && keyB != null) {
				result = keyA.compareTo(keyB);
				
			} else {
				// A null key sorts after any non-null key; two null keys stay equal and fall
				// through to the fragment.
				if (keyA != null || keyB != null) {
					// Otherwise, they're not equal.
					result = (keyA != null) ? -1 : 1;
				}
			}
		}
		
		if (result == 0) {
			// Then we use URI Fragement comparison...
			final String uriFragA = objectA.eResource().getURIFragment(objectA);
			final String uriFragB = objectB.eResource().getURIFragment(objectB);
			
			// If either fragment is null, the objects compare equal.
			if (uriFragA != null && uriFragB != null) {
				result = uriFragA.compareTo(uriFragB);
			
			} 
		}
		 
		return result;
	}
}
