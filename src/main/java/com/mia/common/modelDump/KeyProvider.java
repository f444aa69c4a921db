package com.mia.common.modelDump;

import org.eclipse.emf.ecore.EObject;

/**
 * Gives the human readable key of an EObject, used to name and order dumped elements.
 */
public interface KeyProvider {

	/**
	 * Callers handle null: hierarchical dumps skip the element and EmfModelComparator sorts it
	 * last.
	 */
	String getHumanReadableKey(EObject eObject);
}
