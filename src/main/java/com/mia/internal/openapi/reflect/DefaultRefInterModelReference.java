/*
 * Reference that links meta-objects across the internal meta-models of a composite. It records
 * which composite defines it.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefAggregationKind;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefCompositeMetaModel;
import com.mia.openapi.reflect.RefInterModelReference;
import com.mia.openapi.reflect.RefMetaObject;

@Deprecated
public class DefaultRefInterModelReference
    extends DefaultRefReference
    implements RefInterModelReference
{
    /**
     * Null until DefaultRefCompositeMetaModel.addInterModelReference sets it, or until
     * setDefiningMetaModel is called directly.
     */
    RefCompositeMetaModel definingMetaModel;

    public DefaultRefInterModelReference(RefMetaObject owner, String name, boolean isSingle, RefAggregationKind aggregation, RefClassifier type, boolean isChangeable) {
        super(owner, name, isSingle, aggregation, type, isChangeable);
    }

    public RefCompositeMetaModel getDefiningMetaModel() {
        return definingMetaModel;
    }

    public void setDefiningMetaModel(RefCompositeMetaModel definingMetaModel) {
        this.definingMetaModel = definingMetaModel;
    }
    
    
}
