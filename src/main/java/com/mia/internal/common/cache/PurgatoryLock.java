package com.mia.internal.common.cache;

/**
 * <P>
 * Allows to lock LOCKABLE object. In Purgatory lock process, we allow to lock
 * any object given it's unique id (ex : a string). By using a PurgatoryLock we
 * allow to locke objects accross a LOCKABLE object and so to use standard Lock
 * API (READ/WRITE lock possible)
 * 
 */
class PurgatoryLock extends Lock {
	/**
	 * Write locks taken minus releases; any nonzero value means the id is still held.
	 */
	private int lockCount;

	public PurgatoryLock() {
	}

	/**
	 * Locks an object.
	 */
	public void writeLock() {
		super.writeLock();
		// Counted only after super.writeLock returns, so a thread still waiting is not counted.
		lockCount++;
	}

	/**
	 * Releases the lock and decrements the lock count.
	 */
	public synchronized void done() throws CacheException {
		super.done();
		lockCount--;
	}

	/**
	 * Specify if the current object is locked or not.
	 * 
	 * @return <code>true</code> if that id is currently locked, otherwise
	 *         return <code>false</code>.
	 */
	public boolean isLocked() {
		if (lockCount!=0)
			return true;
		return false;
	}

}
