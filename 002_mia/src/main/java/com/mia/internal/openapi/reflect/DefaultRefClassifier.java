/*
 * Abstract base that ties each classifier to its meta model. Both constructors store that model
 * and differ only in whether a qualified name is passed to the element base.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefMetaModel;

/**
 * RefClassifier's implementation.
 *  
 */
@Deprecated
abstract class DefaultRefClassifier extends DefaultRefModelElement implements RefClassifier {
	
	/**
	 * Assigned only by the constructors; getMetaModel returns it exactly as passed.
	 */
	private RefMetaModel metaModel;

    DefaultRefClassifier(RefMetaModel metaModel, String name) {
        super(name);
        this.metaModel = metaModel;
    }

    DefaultRefClassifier(RefMetaModel metaModel, String name, String qualifiedName) {
        super(name, qualifiedName);
        this.metaModel = metaModel;
    }
    
	/**
	 * @see com.mia.openapi.reflect.RefClassifier#getMetaModel()
	 */
	public RefMetaModel getMetaModel() {
		return metaModel;
	}

}
