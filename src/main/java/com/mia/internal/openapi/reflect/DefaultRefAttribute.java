/*
 * Attribute feature of the reflective meta-model. All of its state and accessors come from
 * DefaultRefFeature.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefAttribute;
import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefMetaObject;

@Deprecated
class DefaultRefAttribute
    extends DefaultRefFeature
    implements RefAttribute
{
    /**
     * Passes owner, name, multiplicity, type and changeability straight to the feature base.
     */
    DefaultRefAttribute( RefMetaObject owner,
                         String name,
                         boolean isSingle,
                         RefClassifier type,
                         boolean isChangeable) {
        super(owner, name, isSingle, type, isChangeable);
    }
    
}
