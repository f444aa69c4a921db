package com.mia.common.modelDump;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

// XXX: What happens with anonymous elements?
/**
 * An EObject key provider class.
 * 
 * The key provider uses, in decreasing order of priority:
 * 
 * <ul>
 * <li>QualifiedName feature
 * <li>Name feature
 * </ul>
 */
public class QualifiedNameKeyProvider implements KeyProvider {

	final static public KeyProvider INSTANCE = new QualifiedNameKeyProvider(); 
	
	public static final String DEFAULT_KEY = "xxx";
	
	/* 
	 * (non-Javadoc)
	 * @see com.mia.common.modelDump.KeyProvider#getHumanReadableKey(org.eclipse.emf.ecore.EObject)
	 */
	@Override
	public String getHumanReadableKey(EObject eObject) {
		if (eObject == null) return DEFAULT_KEY;
		
		String key = null;
		
		// try the qualifiedName
		EClass eClass = eObject.eClass();
		EStructuralFeature feature = eClass.getEStructuralFeature("qualifiedName");
		if (feature != null) {
			Object value = eObject.eGet(feature);
			if (value instanceof String)
				key = (String) value;
			}
		
		// if no qualified name, try the name
		if (key == null) {
			key = getName(eObject);
			
			// Without a qualified name, the key is built from the container chain. For example,
			// name "My_Type" in a container keyed "core" gives "core.my.type".
			EObject eContainer = eObject.eContainer();
			if (eContainer != null)
				key = getHumanReadableKey(eContainer) + "." + key;
		}
		
		// key is never null here, because getName falls back to DEFAULT_KEY for a non-null
		// eObject.
		key = key.toLowerCase();
		
		// replace all "::" and "_" with dots
		key = key.replace("::",".").replace("_", ".");
	
		// put a dot when there are spaces
		key = key.replaceAll("\\s+", ".");
		
		return key;
	}
	
	protected String getName(EClass eClass) {
		if (eClass == null) return null;
		
		String name = eClass.getName();
		EObject eContainer = eClass.eContainer();
		if (eContainer != null)
			name = getHumanReadableKey(eContainer) + "." + name;
		
		return name;
	}
	
	protected String getName(EObject eObject) {
		if (eObject == null) return null;
		
		String key = null;
		
		// try the name
		EClass eClass = eObject.eClass();
		EStructuralFeature feature = eClass.getEStructuralFeature("name");
		if (feature == null)
			feature = eObject.eClass().getEStructuralFeature("Name");
		if (feature == null)
			feature = eObject.eClass().getEStructuralFeature("NAME");
		if (feature == null)
			feature = eObject.eClass().getEStructuralFeature("id");
		if (feature == null)
			feature = eObject.eClass().getEStructuralFeature("ID");
		if (feature == null)
			feature = eObject.eClass().getEStructuralFeature("Id");
		
		if (feature != null) {
			// Passing false reads the name without resolving proxies.
			Object value = eObject.eGet(feature, false);
			if (value instanceof String)
				key = (String) value;
		}

		// CRLF is replaced first so that it becomes a single marker, which later ends up
		// lowercased in the key.
		if (key != null)
			key = key.replaceAll("\r\n", "ANTISLASHN")
					 .replaceAll("\n", "ANTISLASHN");
		
		// Unnamed elements all get DEFAULT_KEY, so siblings may share the same key.
		if (key == null || key.equals(""))

			key = DEFAULT_KEY;
		return key;
	}



}
