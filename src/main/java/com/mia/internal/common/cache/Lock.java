package com.mia.internal.common.cache;

import com.mia.internal.cache.disk.ReadWriteLock;

/**
 * Read/write lock of the cache, on top of the disk cache's ReadWriteLock.
 */
class Lock extends ReadWriteLock {

	public Lock() {
	}

	public void readLock() {
		acquireRead();
	}

	public void writeLock() {
		acquireWrite();
	}

	/**
	 * Releases whichever lock was taken through readLock or writeLock.
	 */
	public void done() throws CacheException {
		try {
			release();
		} catch (com.mia.internal.cache.disk.CacheException e) {
			// Only the message carries over; the disk cache exception's cause and stack trace are
			// lost.
			throw new CacheException(e.getMessage());
		}
	}
}
