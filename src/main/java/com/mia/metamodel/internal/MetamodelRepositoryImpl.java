/*
 * Keeps metamodel definitions in a map keyed by name and answers lookups by name, by model element
 * and by declaring bundle, plus a list sorted by name. A reference count raised by addReference
 * controls closing: while it is positive, close only decrements it and closeMetamodel does
 * nothing; once it is zero or below, close closes every definition and empties the map. The empty
 * metamodel is looked up by its id on first request and then kept.
 */
package com.mia.metamodel.internal;

import com.mia.metamodel.MetamodelConstants;
import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.emf.ecore.EModelElement;
import org.osgi.framework.Bundle;

class MetamodelRepositoryImpl implements MetamodelRepository {

	/**
	 * contains the associations [name of the metamodel, corresponding MM definition]
	 */
	private Map<String, MetamodelDefinitionImpl> _metamodels = new HashMap<String, MetamodelDefinitionImpl>();

	/**
	 * A repository can be borrowed multiple times (counting of references)
	 */
	private int refCount = 0;

	/**
	 * returns the _metamodels
	 * @return the _metamodels
	 */
	public Map<String, MetamodelDefinitionImpl> get_metamodels() {
		return _metamodels;
	}

	/**
	 * sets the _metamodels
	 * @param elements
	 */
	public void set_metamodels(Map<String, MetamodelDefinitionImpl> elements) {
		// The given map is copied, so later changes to the caller's map do not reach the
		// repository.
		_metamodels = new HashMap<String, MetamodelDefinitionImpl>(elements);
	}

	public MetamodelDefinition getMetamodel(String metamodelName) {
		// Returns null when no definition is registered under that name.
		return (MetamodelDefinition) get_metamodels().get(metamodelName);
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Metamodel Repository ");
		buffer.append(super.toString());
		// Definitions appear in the map's iteration order, not sorted.
		for (MetamodelDefinition metamodel : getMetamodels()) {
			buffer.append("\n");
			buffer.append(metamodel.toString());
		}
		return buffer.toString();
	}

	public void close() {
		synchronized (this) {
			// Example: after two addReference calls, the first two close calls only bring the
			// count from 2 to 0, and the third one actually closes and clears everything.
			if (refCount <= 0) {
				for (MetamodelDefinition metamodel : get_metamodels().values()) {
					metamodel.close();
				}
				get_metamodels().clear();
			} else {
				refCount--;
			}
		}
	}

	public void closeMetamodel(String metamodelName) {
		// ignore close if the repository is currently referenced (multiple model use)
		if (refCount > 0) {
			return;
		}
		MetamodelDefinition metamodel = (MetamodelDefinition) get_metamodels().get(metamodelName);
		if (metamodel != null) {
			metamodel.close();
			get_metamodels().remove(metamodelName);
		}
	}

	public List<MetamodelDefinition> getMetamodels() {
		List<MetamodelDefinition> metamodels = new ArrayList<MetamodelDefinition>();
		metamodels.addAll(get_metamodels().values());
		// The list is a snapshot; definitions added or removed later do not show in it, and
		// callers cannot modify it.
		return Collections.unmodifiableList(metamodels);
	}

	public MetamodelDefinition getMetamodel(EModelElement metaObject) {
		MetamodelDefinition result = null;
		Iterator<MetamodelDefinition> itPkg = getMetamodels().iterator();
		// Stops at the first definition that defines the element, so if several do, the map's
		// iteration order decides which is returned; null if none does.
		while (itPkg.hasNext() && result == null) {
			MetamodelDefinition candidate = itPkg.next();
			if (candidate.defines(metaObject)) {
				result = candidate;
			}
		}
		return result;
	}

	public List<MetamodelDefinition> getMetamodelsByName() {
		List<MetamodelDefinition> mmDefs = new ArrayList<MetamodelDefinition>();
		mmDefs.addAll(get_metamodels().values());
		Comparator<MetamodelDefinition> mmComparatorByName = new Comparator<MetamodelDefinition>() {
			public int compare(MetamodelDefinition m1, MetamodelDefinition m2) {
				// Uses String.compareTo, so the ordering is case-sensitive and upper-case names
				// sort before lower-case ones.
				return ((MetamodelDefinition) m1).getName().compareTo(((MetamodelDefinition) m2).getName());
			}
		};
		Collections.sort(mmDefs, mmComparatorByName);
		return mmDefs;
	}

	public boolean isMetamodelBundle(String bundleSymbolicName) {
		boolean result = false;

		// A null name returns false without scanning.
		if (bundleSymbolicName != null) {
			for (Iterator iterator = get_metamodels().values().iterator(); iterator.hasNext();) {
				MetamodelDefinition mm = (MetamodelDefinition) iterator.next();
				Bundle declaring = mm.getDeclaringBundle();
				if (declaring != null && bundleSymbolicName.equals(declaring.getSymbolicName())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public boolean isMetamodelBundle(Bundle bundle) {
		boolean result = false;
		for (MetamodelDefinition mm : get_metamodels().values()) {
			// Definitions with no declaring bundle never match here.
			if (bundle.equals(mm.getDeclaringBundle())) {
				result = true;
				break;
			}
		}
		return result;
	}

	public void addReference() {
		synchronized (this) {
			refCount++;
		}
	}

	private MetamodelDefinition emptyMetamodel;

	/**
	 * Returns the empty metamodel, looked up once and then cached.
	 */
	public MetamodelDefinition getMetamodelEmpty() {
		// A null lookup result is not kept, so the lookup is retried on the next call.
		if (emptyMetamodel == null) {
			emptyMetamodel = getMetamodel(MetamodelConstants.EMPTY_MM_ID);
		}
		return emptyMetamodel;
	}
}
