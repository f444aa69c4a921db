/*
 * The Float primitive type, which treats zero as its default value.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
final class FloatPrimitive extends DefaultRefPrimitive {
    public FloatPrimitive(RefMetaModel metaModel) {
        super(metaModel, "Float");
    }

    @Override
    public boolean isFloat() {
        return true;
    }

    /**
     * value must be a Float; both 0f and -0f count as default, NaN does not.
     */
    public boolean isPrimitiveDefaultValue(Object value) {
        if (((Float) value).floatValue() == 0f)
            return true;
        return false;
    }
}
