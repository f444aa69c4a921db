/*
 * Reference that also records which composite meta model defines it. The constructor leaves that
 * link null. DefaultRefCompositeMetaModel.addInterModelReference fills it in, so
 * getDefiningMetaModel returns null until the reference has been added to a composite.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefCompositeMetaModel;
import com.mia.openapi.reflect.RefInterModelReference;
import com.mia.openapi.reflect.RefMetaObject;

/**
 * RefInterModelReference's implementation.
 * 
 */
@Deprecated
public class DefaultRefInterModelReference extends DefaultRefReference implements RefInterModelReference{

    /**
     * Package-visible and reassignable: adding the same reference to a second composite overwrites
     * the link with the later one.
     */
    RefCompositeMetaModel definingMetaModel;
    
    public DefaultRefInterModelReference(RefMetaObject owner, String name, boolean isSingle, RefAggregationKind aggregation, RefClassifier type, boolean isChangeable) {
        super(owner, name, isSingle, aggregation, type, isChangeable);
    }

    /**
     * @see com.mia.openapi.reflect.RefInterModelReference#getDefiningMetaModel()
     */
    public RefCompositeMetaModel getDefiningMetaModel() {
        return definingMetaModel;
    }

    /**
     * Sets the RefCompositeMetaModel that defines this RefInterModelReference.
     */
    public void setDefiningMetaModel(RefCompositeMetaModel definingMetaModel) {
        this.definingMetaModel = definingMetaModel;
    }

}
