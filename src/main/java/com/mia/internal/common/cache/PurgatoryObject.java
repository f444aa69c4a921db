/*
 * Pairs a key with an object held in memory until the queue writes it to the cache file.
 */
package com.mia.internal.common.cache;

import java.io.Serializable;

class PurgatoryObject {
    private String key;
    private Serializable object;
    /**
     * Starts true; get sets it false so writeObject skips an object already taken from memory.
     */
    private boolean spoolable;

    public PurgatoryObject(String key, Serializable object) {
        this.key = key;
        this.object = object;
        this.spoolable = true;
    }

    public String getKey() {
        return key;
    }

    public Serializable getObject() {
        return object;
    }

    public boolean isSpoolable() {
        return spoolable;
    }

    public void setSpoolable(boolean spoolable) {
        this.spoolable = spoolable;
    }
}
