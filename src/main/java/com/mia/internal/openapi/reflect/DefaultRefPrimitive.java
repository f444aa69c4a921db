/*
 * Deprecated base for primitive types, built on DefaultRefClassifier. Each of its four type tests
 * answers false here, so a subclass overrides the one matching its type, as the shop's price type
 * does for isInteger.
 */
package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;
import com.mia.openapi.reflect.RefPrimitive;

@Deprecated
public abstract class DefaultRefPrimitive extends DefaultRefClassifier implements RefPrimitive {

    protected DefaultRefPrimitive(RefMetaModel metaModel, String name) {
        super(metaModel, name);
    }

    @Override
    public boolean isString() {
        return false;
    }

    @Override
    public boolean isBoolean() {
        return false;
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    @Override
    public boolean isFloat() {
        return false;
    }
}
