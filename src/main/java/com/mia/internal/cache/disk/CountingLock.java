package com.mia.internal.cache.disk;

/**
 * Write lock that counts how many times it is currently held.
 **/
class CountingLock extends ReadWriteLock
{
	private int holdCount;
	
	public void acquireWrite()
	{
		super.acquireWrite();
		holdCount++;
	}
	
	public synchronized void release() throws CacheException
	{
		super.release();
		holdCount--;
	}
	
	public boolean isHeld()
	{
		// Nonzero while acquireWrite calls outnumber release calls.
		return (holdCount != 0);
	}

}
