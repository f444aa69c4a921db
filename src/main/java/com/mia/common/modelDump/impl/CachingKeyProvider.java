package com.mia.common.modelDump.impl;

import com.mia.common.modelDump.KeyProvider;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.ecore.EObject;

/**
 * Remembers the first key the delegate returns for each object, so later lookups give that same
 * key even if the model has changed since.
 */
public class CachingKeyProvider implements KeyProvider {

	/**
	 * This map is used to cache computed keys.
	 * <p>It allows both to speed up algorithm,
	 * and to avoid having a key modified between
	 * two computations <i>w.r.t.</i> the contents
	 * of the globally processed model.</p>
	 */
	private Map<EObject, String> cache = new HashMap<EObject, String>();
	
	private final KeyProvider delegate;
	
	/**
	 * Creates a new instance of {@link CachingKeyProvider}
	 * by configuring the delegate in charge of providing
	 * keys.
	 * @param delegate the delegate to store.
	 */
	public CachingKeyProvider(KeyProvider delegate) {
		this.delegate = delegate;
	}
	
	public String getHumanReadableKey(EObject toBeProcessed) {
		
		String key = cache.get(toBeProcessed);
		
		if (key == null) {
			key = delegate.getHumanReadableKey(toBeProcessed);
			
			// Null results are not stored, so the delegate is asked again on every later call for
			// that object.
			if (key != null) {
				cache.put(toBeProcessed, key);
			}
		}
		
		return key;
	}

}
