package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

/**
 * Public: NO
 */
@Deprecated
final class FloatPrimitive extends DefaultRefPrimitive {
	/**
	 * New object.
	 * @param metaModel Member of meta model.
	 */
	public FloatPrimitive(RefMetaModel metaModel) {
		super(metaModel, "Float");
	}
	
	// Implemented for RefPrimitive:
	@Override
	public boolean isFloat() {
		return true;
	}

	public boolean isPrimitiveDefaultValue(Object value) {
		// Both 0.0f and -0.0f count as default, and NaN does not. The value must be a non-null
		// Float.
		if (((Float) value).floatValue() == 0) {
			return true;
		}
		return false;
	}
}
