/*
 * Describes a reference feature. Owner, name, multiplicity, target type and changeability go to
 * DefaultRefFeature, while the aggregation kind and an optional inverse reference are kept here.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefMetaObject;
import com.mia.openapi.reflect.RefReference;

@Deprecated
public class DefaultRefReference extends DefaultRefFeature implements RefReference {
    private RefAggregationKind aggregation;

    private RefReference inverse;

    public DefaultRefReference(RefMetaObject owner, String name, boolean isSingle, RefAggregationKind aggregation,
            RefClassifier type, boolean isChangeable) {
        super(owner, name, isSingle, type, isChangeable);
        this.aggregation = aggregation;
    }

    public RefAggregationKind getAggregation() {
        return aggregation;
    }

    /**
     * True once setInverse has been given a non-null reference.
     */
    public boolean hasInverse() {
        if (inverse != null)
            return true;
        return false;
    }

    public RefReference getInverse() {
        return inverse;
    }

    /**
     * Package-private, so only code in this package links the two ends.
     */
    void setInverse(RefReference inverse) {
        this.inverse = inverse;
    }

    public void setAggregationKind(RefAggregationKind aggregation) {
        this.aggregation = aggregation;
    }
}
