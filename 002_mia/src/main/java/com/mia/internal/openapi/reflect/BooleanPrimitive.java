package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

/**
 * This class represents Boolean type.
 *  
 */
@Deprecated
public final class BooleanPrimitive extends DefaultRefPrimitive {

    public BooleanPrimitive(RefMetaModel metaModel) {
        super(metaModel, "Boolean");
    }

    /**
     * Returns <code>true</code>.
     * 
     * @see com.mia.openapi.reflect.RefPrimitive#isBoolean()
     */
    @Override
    public boolean isBoolean() {
        return true;
    }

    /**
     * <code>isPrimitiveDefaultValue(false)</code> will be <code>true</code> 
     * and <code>isPrimitiveDefaultValue(true)</code> will be <code>false</code>.
     * 
     * @see com.mia.openapi.reflect.RefPrimitive#isPrimitiveDefaultValue()
     */
    public boolean isPrimitiveDefaultValue(Object value) {
        // The cast is unchecked, so a non-Boolean value throws ClassCastException and null throws
        // NullPointerException. Only false counts as the default.
        return !((Boolean) value).booleanValue();
    }

}
