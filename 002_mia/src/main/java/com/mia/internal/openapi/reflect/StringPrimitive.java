package com.mia.internal.openapi.reflect;

import com.mia.openapi.reflect.RefMetaModel;

/**
 * Public: NO
 */
@Deprecated
final class StringPrimitive extends DefaultRefPrimitive {
	/**
	 * New object.
	 * @param metaModel Member of meta model.
	 */
	public StringPrimitive(RefMetaModel metaModel) {
		super(metaModel, "String");
	}
	
	// Implemented for RefPrimitive:
	@Override
	public boolean isString() {
		return true;
	}

	public boolean isPrimitiveDefaultValue(Object value) {
		// Only the empty string counts as default, and whitespace does not. The value must be a
		// non-null String.
		if (((String) value).length() == 0) {
			return true;
		}
		return false;
	}
}
