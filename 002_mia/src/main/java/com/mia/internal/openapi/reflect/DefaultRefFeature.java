/*
 * Abstract base for meta object features such as attributes. It stores the owning meta object, the
 * type classifier, whether the feature holds a single value and whether it may be changed, and
 * exposes each through a getter.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefClassifier;
import com.mia.openapi.reflect.RefFeature;
import com.mia.openapi.reflect.RefMetaObject;

/**
 * RefFeatures' implementation.
 *  
 */
@Deprecated
abstract class DefaultRefFeature extends DefaultRefModelElement implements RefFeature{
	
	private RefMetaObject owner;
	private boolean single;
	private RefClassifier type;
	private boolean changeable;

	/**
	 * All four values are fixed here and no setters exist, so a feature's owner, type,
	 * multiplicity and changeability cannot change after construction.
	 */
	DefaultRefFeature(RefMetaObject owner, String name, boolean single, RefClassifier type, boolean changeable){
		super(name);

		this.owner = owner;
		this.type = type;
		this.single = single;
		this.changeable = changeable;
	}


	/**
	 * @see com.mia.openapi.reflect.RefFeature#isSingle()
	 */
	public boolean isSingle(){
		return single;
	}

	/**
	 * @see com.mia.openapi.reflect.RefFeature#getOwner()
	 */
	public RefMetaObject getOwner(){
		return owner;
	}
	
	/**
	 * @see com.mia.openapi.reflect.RefFeature#getType()
	 */
	public RefClassifier getType(){
		return type;
	}
	
	/**
	 * @see com.mia.openapi.reflect.RefFeature#isChangeable()
	 */
	public boolean isChangeable(){
		return changeable;
	}

}
