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
 * Wrapper for MetamodelRepository for correct works with objects of this one.
 *
 * Filtered repository "hides" some metamodels.
 */
public class FilteredMetamodelRepository implements MetamodelRepository {

    /** Delegate object */
    private final MetamodelRepositoryImpl fRepository;

    /** Filter for metamodels */
    private final MetamodelFilter fFilter;

    /** Stored value for detection of closed repository */
    private boolean closed;

    /**
     * Create wrapper object for MetamodelRepository.
     *
     * @param baseRepository metamodel repository
     * @param filter filter for metamodels
     */
    public FilteredMetamodelRepository(final MetamodelRepositoryImpl baseRepository,
            final MetamodelFilter filter) {
        // Each wrapper registers one reference on the shared delegate, and close() passes the
        // close on to it, so every constructed wrapper should be closed exactly once.
        super();

        // set fields
        this.fRepository = baseRepository;
        this.fFilter = filter;

        // register a reference on the delegate repository
        this.fRepository.addReference();

        // properly mark repository as open
        this.closed = false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#close()
     */
    public void close() {
        // Checking first makes a second close() throw instead of closing the delegate again. The
        // flag is set only after the delegate closes, so if that call throws, the wrapper stays
        // open.
        checkNotClosed();

        // close delegate repository
        this.getBaseRepository().close();

        // mark as closed
        this.closed = true;
    }

    /**
     * Check if repository not closed.
     */
    private void checkNotClosed() {
        // The closed state is reported as IllegalArgumentException, not IllegalStateException, by
        // every public method that calls this.
        if (this.closed) {
            throw new IllegalArgumentException("The repository is closed");
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#closeMetamodel(java.lang.String)
     */
    public void closeMetamodel(final String metamodelName) {
        // This only changes the filter and leaves the delegate untouched. The metamodel just stops
        // being returned by this wrapper's lookups.
        checkNotClosed();

        // can't do any actions, only add to metamodelFilter
        this.getFilter().exclude(metamodelName);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#getMetamodels()
     */
    public List<MetamodelDefinition> getMetamodels() {
        checkNotClosed();

        // make result
        final List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>();
        // Filtering on each call returns a snapshot. A later exclusion does not change a list
        // already returned.
        for (final MetamodelDefinition m : this.getBaseRepository().getMetamodels()) {
            // only accepted metamodels are added
            if (this.getFilter().accept(m)) {
                result.add(m);
            }
        }

        // return the result as unmodifiable
        return Collections.unmodifiableList(result);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#getMetamodel(java.lang.String)
     */
    public MetamodelDefinition getMetamodel(final String metamodelName) {
        checkNotClosed();

        // we ask delegate repository
        MetamodelDefinition result = this.getBaseRepository().getMetamodel(metamodelName);

        // return metamodel only if its found and accepted
        if (result != null && !this.getFilter().accept(result)) {
            // A found but rejected metamodel gives the same null as a missing one, so callers
            // cannot tell "hidden" from "absent".
            result = null;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#getMetamodel(org.eclipse.emf.ecore.EModelElement)
     */
    public MetamodelDefinition getMetamodel(EModelElement metaObject) {

        checkNotClosed();

        // we ask delegate repository
        MetamodelDefinition result = this.getBaseRepository().getMetamodel(metaObject);

        // return metamodel only if its found and accepted
        if (result != null && !this.getFilter().accept(result)) {
            result = null;
        }

        return result;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#getMetamodelsByName()
     */
    public List<MetamodelDefinition> getMetamodelsByName() {
        checkNotClosed();

        // make result
        final List<MetamodelDefinition> result = new ArrayList<MetamodelDefinition>();
        // The delegate's order is kept, and rejected entries are simply skipped.
        for (final MetamodelDefinition m : this.getBaseRepository().getMetamodelsByName()) {
            // only accepted metamodels are added
            if (this.getFilter().accept(m)) {
                result.add(m);
            }
        }

        // return the result as unmodifiable
        return Collections.unmodifiableList(result);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#isMetamodelBundle(org.osgi.framework.Bundle)
     */
    public boolean isMetamodelBundle(final Bundle bundle) {
        checkNotClosed();

        // The bundle checks ignore the filter, so they still answer true for bundles whose
        // metamodels are hidden.
        return this.getBaseRepository().isMetamodelBundle(bundle);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.mia.metamodel.MetamodelRepository#isMetamodelBundle(java.lang.String)
     */
    public boolean isMetamodelBundle(final String bundleSymbolicName) {
        checkNotClosed();

        return this.getBaseRepository().isMetamodelBundle(bundleSymbolicName);
    }

    // getters

    /**
     * Getter for filter for metamodels.
     *
     * @return the filter
     */
    public MetamodelFilter getFilter() {
        return this.fFilter;
    }

    /**
     * Getter for delegate repository.
     *
     * @return the delegate
     */
    public MetamodelRepositoryImpl getBaseRepository() {
        return this.fRepository;
    }

    /**
     * Just get metamodel for empty string.
     *
     * <p>
     * Throws IllegalArgumentException for the closed repository.
     * </p>
     *
     * @see com.mia.metamodel.MetamodelRepository#getMetamodelEmpty()
     */
    public MetamodelDefinition getMetamodelEmpty() {
        checkNotClosed();

        // The filter is not applied here, so this result can be a metamodel that the filter
        // rejects.
        return this.getBaseRepository().getMetamodelEmpty();
    }
}
