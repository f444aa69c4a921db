package com.mia.common.modelDump;

import org.eclipse.emf.ecore.EObject;

/**
 * Orders model elements (and their features) in a dump.
 */
public interface ModelComparator {

	/**
	 * The result sign follows Comparator; dumpers also pass EAttribute and EReference instances
	 * here.
	 */
	int compare(EObject objectA, EObject objectB, KeyProvider keyProvider);
}
