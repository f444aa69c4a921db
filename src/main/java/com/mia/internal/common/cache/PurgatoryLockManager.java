package com.mia.internal.common.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one lock per id. It is created on the first lock() and dropped when its count falls back
 * to zero.
 */
class PurgatoryLockManager {
    private Map locks;

    public PurgatoryLockManager() {
        locks = new HashMap();
    }

    /**
     * Locks the object with the given id.
     * 
     * @param id !=
     *                <code>null</code>
     */
    public void lock(String id) {
        PurgatoryLock lock;
        synchronized (locks) {
            lock = (PurgatoryLock) locks.get(id);
        }
        if (lock == null) {
            lock = new PurgatoryLock();
            synchronized (locks) {
                locks.put(id, lock);
            }
        }
        // Acquired outside the map's monitor, so a thread blocked here does not stop other ids
        // from being looked up.
        lock.writeLock();
    }

    /**
     * Releases the lock of the object with the given id.
     * 
     * @param id !=
     *                <code>null</code>.
     * @throws CacheException if the current object was not previously locked.
     */
    public final void done(String id) throws CacheException {
        PurgatoryLock lock = (PurgatoryLock) locks.get(id);
        if (lock == null) {
            throw new CacheException(
                    "Internal error : done() called without corresponding lock()");
        }
        lock.done();
        // Dropping the entry at zero keeps the map from holding every id ever locked.
        if (!lock.isLocked()) {
            synchronized (locks) {
                locks.remove(id);
            }
        }

    }

}
