package com.mia.metamodel.internal;

import com.mia.metamodel.MetamodelDefinition;
import com.mia.metamodel.MetamodelFilter;
import com.mia.metamodel.MetamodelRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.emf.ecore.EModelElement;
import org.osgi.framework.Bundle;

/**
 * A metamodel repository parameterized by a metamodel filter, that may reject some metamodels that are
 * normally present in the base repository. The filter is per-instance, rather than static. Two filtered
 * repositories may have different filters, and thus different apparent sets of metamodels.
 * 
 *
 */
public class FilteredMetamodelRepository implements MetamodelRepository {
	/** The base repository. */
	private final MetamodelRepositoryImpl baseRepository;
	/** The metamodel filter. */
	private final MetamodelFilter filter;
	/** True when the repository is closed. */
	private boolean closed;

	/**
	 * Constructor.
	 * @param baseRepository The base repository, containing all the data. A reference to it is
	 * added, and it is closed when the filtered repository is closed.
	 * @param filter The filter to apply to these data.
	 */
	public FilteredMetamodelRepository(MetamodelRepositoryImpl baseRepository, MetamodelFilter filter) {
		this.baseRepository = baseRepository;
		this.filter = filter;
		// Each filtered instance takes one reference on the shared base repository. close() gives
		// it back with exactly one call to the base close().
		this.baseRepository.addReference();
		
		this.closed = false;
	}
	
	/**
	 * Closes the repository and the enclosed metamodel repository.
	 */
	@Override
	public void close() {
		// Checked first, so a second close throws instead of calling the base close() again.
		checkNotClosed();
		
		this.getBaseRepository().close();
		// The flag is set only after the base close() returns. If that call throws, this
		// repository still counts as open.
		this.closed = true;
	}
	
	/**
	 * Checks that the repository is not already closed.
	 * @throws IllegalArgumentException If the repository is closed.
	 */
	private void checkNotClosed() {
		if (this.closed) {
			throw new IllegalArgumentException("The repository is closed");
		}
	}
	
	/**
	 * Removes the provided metamodel from the list.
	 * @param metamodelName Name of the metamodel.
	 */
	@Override
	public void closeMetamodel(final String metamodelName) {
		checkNotClosed();
		
		// Only the filter changes, and the base repository keeps the metamodel. Other filtered
		// repositories still see it unless they share this filter object.
		this.getFilter().exclude(metamodelName);
	}

	/** @return an unmodifiable list of all available metamodels that satisfy the filter. */
	@Override
	public List<MetamodelDefinition> getMetamodels() {
		checkNotClosed();
		
		List<MetamodelDefinition> metamodels = new ArrayList<MetamodelDefinition>();
		for (MetamodelDefinition metamodel : this.getBaseRepository().getMetamodels()) {
			if (this.getFilter().accept(metamodel)) {
				metamodels.add(metamodel);
			}
		}
		// A new list is built on each call. Later exclusions do not change a list that was already
		// returned.
		return Collections.unmodifiableList(metamodels);
	}

	/**
	 * Method allowing to retrieve a {@link MetamodelDefinition} using its
	 * name.
	 * 
	 * @param name Name of the metamodel to retrieve.
	 * @return The metamodel corresponding to the given name or null if there
	 *         are no metamodels with that name.
	 */
	@Override
	public MetamodelDefinition getMetamodel(final String name) {
		checkNotClosed();
		
		MetamodelDefinition result = this.getBaseRepository().getMetamodel(name);
		// A metamodel that exists in the base repository but is rejected by the filter is reported
		// as null, the same as an unknown name.
		if (result != null && !this.getFilter().accept(result)) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Method allowing to retrieve a {@link MetamodelDefinition} from an EPacakge or EClass.
	 * The provided element will be used to find the EPackages that entails the given element.
	 * @param element {@link EModelElement} to be used to look for the corresponding
	 * {@link MetamodelDefinition}.
	 * @return The metamodel corresponding to the given {@link EModelElement}.
	 */
	@Override
	public MetamodelDefinition getMetamodel(final EModelElement element) {
		checkNotClosed();
		
		MetamodelDefinition result = this.getBaseRepository().getMetamodel(element);
		if (result != null && !this.getFilter().accept(result)) {
			result = null;
		}
		return result;
	}
	

	/**
	 * The base repository's order is kept; rejected metamodels are dropped from it.
	 */
	@Override
	public List<MetamodelDefinition> getMetamodelsByName() {
		checkNotClosed();
		
		List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>();
		for (MetamodelDefinition metamodel : this.getBaseRepository().getMetamodelsByName()) {
			if (this.getFilter().accept(metamodel)) {
				result.add(metamodel);
			}
		}
		return Collections.unmodifiableList(result);
	}

	@Override
	public boolean isMetamodelBundle(final Bundle bundle) {
		checkNotClosed();
		
		// No filter is applied here. The answer comes straight from the base, so a bundle of an
		// excluded metamodel can still return true.
		return this.getBaseRepository().isMetamodelBundle(bundle);
	}
	
	/**
	 * Checks if a bundle is in the base registry.
	 * @param metamodelName The name of the metamodel.
	 * @return true if a bundle is in the base registry
	 */
	@Override
	public boolean isMetamodelBundle(final String metamodelName) {
		checkNotClosed();
		
		return this.getBaseRepository().isMetamodelBundle(metamodelName);
	}

	/** @return the filter */
	public MetamodelFilter getFilter() {
		return this.filter;
	}

	/** @return the baseRepository */
	public MetamodelRepositoryImpl getBaseRepository() {
		return this.baseRepository;
	}

	@Override
	public MetamodelDefinition getMetamodelEmpty() {
		checkNotClosed();

		// No filter is applied here either. The base repository's empty metamodel is returned even
		// when the filter would reject it.
		return this.getBaseRepository().getMetamodelEmpty();
	}

}
