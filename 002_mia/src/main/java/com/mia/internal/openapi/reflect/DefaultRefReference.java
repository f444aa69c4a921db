package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

/**
 * 
 * Binary reference to object of given type.
 * <p>
 * PUBLIC: NO (model class)
 * </p>
 * 
 */
@Deprecated
public class DefaultRefReference extends DefaultRefFeature implements RefReference {
	
	/**
	 * Aggregation kind.
	 */
	private RefAggregationKind aggregation;

	/**
	 * Inverse reference, or null if the reference has none.
	 */
	private RefReference inverse;
	

	/**
	 * Creates a new DefaultRefReference, with the given parameters.
	 * @param metaObject the meta object to which the new feature belongs.
	 * @param name name of reference.
	 * @param single the single flag.
	 * @param aggregation the aggregation type.
	 * @param referencedType the referenced type.
	 * @param changeable the changeable flag.
	 */
	public DefaultRefReference(RefMetaObject metaObject, String name, boolean single,
			RefAggregationKind aggregation, RefClassifier referencedType, boolean changeable) {
		// The inverse starts as null and is set later through setInverse.
		super(metaObject, name, single, referencedType, changeable);
		this.aggregation = aggregation;
	}
	
	// Inherited:
	public RefAggregationKind getAggregation() {
		return aggregation;
	}

	// Inherited:
	public boolean hasInverse() {
		// True only after setInverse was called with a non-null reference.
		if (inverse != null) {
			return true;
		}
		return false;
	}

	// Inherited:
	public RefReference getInverse() {
		return inverse;
	}
	
	/**
	 * @param inverse The inverse to set.
	 */
	void setInverse(RefReference inverse) {
		// Sets only this side. The other reference does not get this one as its inverse, so both
		// ends must be set.
		this.inverse = inverse;
	}

    /**
     * Set the aggregation kind of this reference.
     * @param aggregation aggregation kind.
     */
    public void setAggregationKind(RefAggregationKind aggregation) {
        // Replaces the aggregation kind given to the constructor.
        this.aggregation = aggregation;
    }
}
