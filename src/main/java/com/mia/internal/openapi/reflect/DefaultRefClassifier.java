/*
 * Base for reflective classifiers. It ties a named (and optionally labelled) model element to the
 * meta-model that owns it.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
abstract class DefaultRefClassifier
    extends DefaultRefModelElement
    implements RefClassifier
{

    /**
     * Set once by either constructor and returned unchanged by getMetaModel.
     */
    private RefMetaModel metaModel;
    
    DefaultRefClassifier(RefMetaModel metaModel, String name) {
        super(name);
        this.metaModel = metaModel;
    }
    
    DefaultRefClassifier(RefMetaModel metaModel, String name, String label) {
        super(name,label);
        this.metaModel = metaModel;
    }
    
    @Override
	public RefMetaModel getMetaModel() {
        return this.metaModel;
    }
    
    
}
