/*
 * Raw-typed helpers: arrayIterator walks an array through its fixed-size list view, and toList
 * drains any iterator into a new ArrayList in iteration order, leaving the iterator exhausted.
 */
package com.mia.common.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class IteratorUtils {

    private IteratorUtils() {
    }

    public static Iterator arrayIterator(Object[] array) {
        return Arrays.asList(array).iterator();
    }

    public static List toList(Iterator iterator) {
        List result = new ArrayList();
        while (iterator.hasNext()) {
            result.add(iterator.next());
        }
        return result;
    }
}
