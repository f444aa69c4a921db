/*
 * The String primitive type, whose default value is a string of length zero.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

@Deprecated
final class StringPrimitive extends DefaultRefPrimitive {

    public StringPrimitive(RefMetaModel metaModel) {
        super(metaModel, "String");
    }

    @Override
    public boolean isString() {
        return true;
    }

    /**
     * value must be a non-null String; whitespace-only strings do not count as default.
     */
    public boolean isPrimitiveDefaultValue(Object value) {
        if (((String) value).length() == 0)
            return true;

        return false;
    }
}
