/*
 * Common state for reflective features: owner, type, single or multi-valued, and changeability.
 * All of it is fixed at construction and exposed through read-only getters.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;

@Deprecated
abstract class DefaultRefFeature
    extends DefaultRefModelElement
    implements RefFeature
{
    private RefMetaObject owner;
    private boolean isSingle;
    private RefClassifier type;
    private boolean isChangeable;
    
    /**
     * The type is stored as given. No lookup or check against the owner's meta-model happens here.
     */
    DefaultRefFeature( RefMetaObject owner, String name, boolean isSingle, RefClassifier type, boolean isChangeable ) {
        super(name);
        this.owner = owner;
        this.type = type;
        this.isSingle = isSingle;
        this.isChangeable = isChangeable;
    }
    
    public boolean isSingle() {
        return this.isSingle;
    }
    
    public RefMetaObject getOwner() {
        return this.owner;
    }
    
    public RefClassifier getType() {
        return this.type;
    }
   
    public boolean isChangeable() {
        return this.isChangeable;
    }

}
