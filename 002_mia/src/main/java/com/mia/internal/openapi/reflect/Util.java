package com.mia.internal.openapi.reflect;

/**
 * Utility class.
 * 
 * <p>
 * PUBLIC: NO
 * </p>
 * <p>
 * THREAD-SAFE: YES (read-only)
 * </p>
 * <p>
 * EXTENDABLE: NO
 * </p>
 * 
 */
@Deprecated
class Util {

	/**
	 * Constructor is private, as this class only holds static methods.
	 */
	private Util() {
	}
	
	public static String getQualifiedName(String[] qualifiedNameTokens, char separator) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < qualifiedNameTokens.length; i++) {
        	result.append(qualifiedNameTokens[i]);
        	// No separator follows the last token. Example: {"a","b","C"} with '.' gives "a.b.C".
        	// An empty array gives an empty string.
        	if (i < qualifiedNameTokens.length - 1) {
        		result.append(separator);
        	}
        }
        return result.toString();
    }

	/**
	 * @param qualifiedName The qualified name to get parent qualified name for.
	 * @return All tokens except last (which is simple name).
	 */
	public static String[] getParentQualifiedName(String[] qualifiedName) {
		// A single token has no parent and yields an empty array. The input must hold at least one
		// token.
		if (qualifiedName.length == 1) {
			return new String[0];
		}
		String[] parentQualifiedName = new String[qualifiedName.length - 1];
		System.arraycopy(qualifiedName, 0, parentQualifiedName, 0, parentQualifiedName.length);
		return parentQualifiedName;
	}
	
}
