/*
 * Represents the Boolean primitive type of a reflective meta-model. It flags itself as boolean and
 * treats false as the default value.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
public final class BooleanPrimitive extends DefaultRefPrimitive {

    public BooleanPrimitive(RefMetaModel metaModel) {
        super(metaModel, "Boolean");
    }
    
    @Override
	public boolean isBoolean() {
		return true;
	}
    
    /**
     * The cast requires a Boolean: any other type throws ClassCastException, and null throws
     * NullPointerException on unboxing. Returns true only for false.
     */
    public boolean isPrimitiveDefaultValue(Object value) {
        return ! ((Boolean)value).booleanValue();
    }


}
