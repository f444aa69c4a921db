package com.mia.common.modelDump;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * The default EObject key provider using, in decreasing order of priority:
 * 
 * <ul>
 * <li>ID
 * <li>QualifiedName feature
 * <li>Name feature
 * </ul>
 */
public class DefaultKeyProvider extends QualifiedNameKeyProvider implements KeyProvider {

	/*
	 * (non-Javadoc)
	 * @see com.mia.common.modelDump.QualifiedNameKeyProvider#getHumanReadableKey(org.eclipse.emf.ecore.EObject)
	 * Overrides the super class method to include an EObject's id
	 */
	@Override
	public String getHumanReadableKey(EObject eObject) {
		// A null eObject yields null here, whereas the superclass returns DEFAULT_KEY for null.
		String key = null;
		
		// An ID is returned exactly as EcoreUtil gives it; only the superclass result is
		// lowercased and dot-normalised.
		if (eObject != null) {
			// try the id first (unique)
			key = EcoreUtil.getID(eObject);
			
			// if no id, try a name
			if (key == null)
				key = super.getHumanReadableKey(eObject);
			
			// if still no id or key, return "xxx"
			if (key == null)
				key = DEFAULT_KEY;
		}
		
		return key;
	}

}
