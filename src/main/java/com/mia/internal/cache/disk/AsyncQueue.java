/*
 * Single-consumer FIFO that hands cache items to a daemon thread, which persists them one at a
 * time through their DiskCache. enqueue links a node at the tail and wakes the worker under the
 * shared lock, while the worker blocks in dequeue until a node arrives. Stopping interrupts the
 * worker and clears the thread reference, so isRunning becomes false. After that, later enqueue
 * calls drop their items, and the worker loop exits without persisting the node in hand.
 */
package com.mia.internal.cache.disk;

class AsyncQueue
{
	private Thread worker;
	private Object lock = new Object();
	private QueueNode head;
	private QueueNode tail;

	AsyncQueue()
	{
		worker = new Thread(new Worker(), "Cache queue processor");
		worker.setDaemon(true);
		worker.start();
	}

	public boolean isRunning()
	{
		return (worker != null && worker.isAlive());
	}

	public synchronized void stop()
	{
		if (isRunning())
		{
			synchronized (lock)
			{
				worker.interrupt();
			}
			worker = null;
		}
	}

	public synchronized void enqueue(DiskCache cache, CacheItem item)
	{
		if (isRunning())
		{
			QueueNode node = new QueueNode(cache, item);
			synchronized (lock)
			{
				if (head == null)
				{
					head = node;
					tail = node;
				}
				else
				{
					tail.setNext(node);
					tail = node;
				}
				lock.notifyAll();
			}
		}
	}

	private QueueNode dequeue() throws InterruptedException
	{
		synchronized (lock)
		{
			while (head == null)
			{
				lock.wait();
			}

			QueueNode node = head;

			head = node.getNext();
			node.setNext(null);
			if (head == null)
			{
				tail = null;
			}

			return node;
		}
	}

	private static class QueueNode
	{
		private QueueNode next;
		private DiskCache cache;
		private CacheItem item;

		public QueueNode(DiskCache cache, CacheItem item)
		{
			this.cache = cache;
			this.item = item;
		}

		public DiskCache getCache()
		{
			return cache;
		}

		public CacheItem getItem()
		{
			return item;
		}

		public QueueNode getNext()
		{
			return next;
		}

		public void setNext(QueueNode next)
		{
			this.next = next;
		}
	}

	private class Worker implements Runnable
	{
		public void run()
		{
			QueueNode node = null;
			while (isRunning())
			{
				try
				{
					node = dequeue();
				}
				catch (InterruptedException ex)
				{
				}

				if (isRunning())
				{
					try
					{
						// Persistence failures are swallowed, so one bad item does not end the
						// worker loop.
						node.getCache().persist(node.getItem());
					}
					catch (CacheException ex)
					{
					}
				}

				node = null;
			}
		}
	}
}
