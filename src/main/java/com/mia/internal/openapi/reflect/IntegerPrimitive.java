/*
 * The Integer primitive type, which treats zero as its default value.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
final class IntegerPrimitive extends DefaultRefPrimitive {
    public IntegerPrimitive(RefMetaModel metaModel) {
        super(metaModel, "Integer");
    }

    @Override
    public boolean isInteger() {
        return true;
    }

    /**
     * value must be a non-null Integer, or the cast or unboxing throws.
     */
    public boolean isPrimitiveDefaultValue(Object value) {
        if (((Integer) value).intValue() == 0)
            return true;

        return false;
    }
}
