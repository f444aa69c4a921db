/*
 * Maps each key to a CountingLock, so work on one key is serialized while other keys proceed. lock
 * finds or creates the key's lock and acquires it; unlock releases it and drops the map entry once
 * no holder remains.
 */
package com.mia.internal.cache.disk;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps track of locked keys for disk caches
 */
class KeyLocks
{
	private Map locks;

	public KeyLocks()
	{
		this.locks = new HashMap();
	}

	public void lock(String key)
	{
		CountingLock lock = null;
		synchronized (locks)
		{
			lock = (CountingLock) locks.get(key);
		}

		if (lock == null)
		{
			lock = new CountingLock();
			synchronized (locks)
			{
				locks.put(key, lock);
			}
		}

		lock.acquireWrite();
	}

	public final void unlock(String key) throws CacheException
	{
		CountingLock lock = (CountingLock) locks.get(key);
		if (lock == null)
		{
			throw new CacheException("Internal error : done() called without corresponding lock()");
		}

		lock.release();

		if (!lock.isHeld())
		{
			synchronized (locks)
			{
				locks.remove(key);
			}
		}
	}
}
