package com.mia.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Map keeping at most maximumSize entries: past that size, the least recently used entry is dropped and handed to
 * processRemovedLRU.
 */
public class LRUMap extends LinkedHashMap {

    private final int maximumSize;

    public LRUMap(int maximumSize) {
        // Access order (third argument true) makes get() count as a use, so the eldest entry is
        // the least recently used.
        super(16, 0.75f, true);
        this.maximumSize = maximumSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        if (size() <= maximumSize) {
            return false;
        }
        // The entry is removed here and false is returned, so processRemovedLRU sees an entry
        // already gone from the map.
        remove(eldest.getKey());
        processRemovedLRU(eldest.getKey(), eldest.getValue());
        return false;
    }

    protected void processRemovedLRU(Object key, Object value) {
    }
}
