/*
 * Lock with shared readers and one reentrant writer. Readers wait on this object until no writer
 * owns it, while writers queue in waitingThreads and wait on their own Thread object. release
 * hands ownership straight to the first queued writer, setting its count to 1 and waking it. Only
 * when no writer is queued does release clear the owner and wake readers.
 */
package com.mia.internal.cache.disk;

import java.util.ArrayList;
import java.util.List;

public class ReadWriteLock
{
	private int waitingReaders;
	private int readers;
	private Thread owner;
	private int ownerHoldCount;
	private List waitingThreads;

	public ReadWriteLock()
	{
		waitingThreads = new ArrayList();
	}

	public synchronized void acquireRead()
	{
		
		waitingReaders++;
		while (owner != null)
		{
			try
			{
				wait();
			}
			catch (InterruptedException ex)
			{
			}
		}
		waitingReaders--;
		readers++;
	}

	public void acquireWrite()
	{
		Thread currentThread = Thread.currentThread();

		synchronized (this)
		{
			if (owner == null && readers == 0)
			{
				owner = Thread.currentThread();
				ownerHoldCount++;
				return;
			}
			else if (owner == currentThread)
			{
				ownerHoldCount++;
			}

			waitingThreads.add(currentThread);
		}

		synchronized (currentThread)
		{
			
			// Ownership is assigned by release, not taken here. The 2-second timeout rechecks
			// owner even if a notification is missed.
			while (currentThread != owner)
			{
				try
				{
					currentThread.wait(2000);
				}
				catch (InterruptedException ex)
				{
				}
			}
		}

		synchronized (this)
		{
			int index = waitingThreads.indexOf(currentThread);
			waitingThreads.remove(index);
		}

	}

	public synchronized void release() throws CacheException
	{
		if (readers > 0)
		{
			readers--;			
			if (readers == 0 && waitingThreads.size() > 0)
			{
				owner = (Thread) waitingThreads.get(0);
				ownerHoldCount = 1;
				synchronized (owner)
				{
					owner.notifyAll();
				}
			}

			return;
		}
		else if (Thread.currentThread() == owner)
		{
			// Only the last of a reentrant owner's holds passes the lock on.
			ownerHoldCount--;
			if (ownerHoldCount > 0)
			{
				return;
			}
			if (readers == 0 && waitingThreads.size() > 0)
			{
				owner = (Thread) waitingThreads.get(0);
				ownerHoldCount = 1;
				synchronized (owner)
				{
					owner.notifyAll();
				}
			}
			else
			{
				owner = null;
				if (waitingReaders > 0)
				{
					notifyAll();
				}
			}
		}
		else
		{
			throw new CacheException("Thread does not have lock");
		}
	}
}
