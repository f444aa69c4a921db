package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

/**
 * Public: NO
 */
@Deprecated
final class IntegerPrimitive extends DefaultRefPrimitive {
	/**
	 * New object.
	 * @param metaModel Member of meta model.
	 */
	public IntegerPrimitive(RefMetaModel metaModel) {
		super(metaModel, "Integer");
	}
	
	// Implemented for RefPrimitive:
	@Override
	public boolean isInteger() {
		return true;
	}

	public boolean isPrimitiveDefaultValue(Object value) {
		// The value must be a non-null Integer. A Long or null throws instead of returning false.
		if (((Integer) value).intValue() == 0) {
			return true;
		}
		return false;
	}
}
