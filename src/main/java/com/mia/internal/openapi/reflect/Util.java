/*
 * Static helpers for qualified names held as token arrays.
 */
package com.mia.internal.openapi.reflect;

@Deprecated
class Util {
    private Util() {

    }

    /**
     * Puts the separator only between tokens, e.g. a, b, C with '/' give a/b/C; an empty array
     * gives an empty string.
     */
    public static String getQualifiedName(String[] qualifiedName, char separator) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < qualifiedName.length; ++i) {
            buffer.append(qualifiedName[i]);
            if (i < qualifiedName.length - 1) {
                buffer.append(separator);
            }
        }

        return buffer.toString();
    }

    /**
     * Drops the last token; one token gives an empty array, and the array must not be empty.
     */
    public static String[] getParentQualifiedName(String[] qualifiedName) {
        if (qualifiedName.length == 1)
            return new String[]{};

        String[] result = new String[qualifiedName.length - 1];
        System.arraycopy(qualifiedName, 0, result, 0, result.length);
        return result;
    }
}
