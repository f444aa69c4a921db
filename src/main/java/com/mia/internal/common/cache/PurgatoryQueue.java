package com.mia.internal.common.cache;

/**
 * One FIFO of pending cache writes, drained by a single daemon thread. Pushes are dropped once the
 * thread is gone or interrupt() has run.
 */
class PurgatoryQueue {
	private Thread processor;

	// a class which is in charge of spools objects contained in queue into
	// caches
	private class Processor implements Runnable {
		public void run() {
			Node node=null;
			// Ends when the processor thread dies or interrupt() clears the processor field.
			while (isAlive()) {
				try {
					node=pop();
				} catch (InterruptedException e) {
					// ignore it
				}
				// Checked again so that an interrupt received while waiting in pop ends the loop
				// without writing.
				if (isAlive()) {
					try {
						// A failed write drops that object without a retry; the loop goes on with
						// the next node.
						node.getCache().writeObject(node.getObject());
					} catch (CacheException e) {
						// ignore !!
					}
				}
				node=null;
			}
		}
	}

	private static class Node {
		private Node next;
		private CacheImpl cache;
		private PurgatoryObject object;

		public Node(CacheImpl cache,PurgatoryObject object) {
			this.cache=cache;
			this.object=object;
		}

		public CacheImpl getCache() {
			return cache;
		}

		public PurgatoryObject getObject() {
			return object;
		}

		public Node next() {
			return next;
		}

		public void setNext(Node child) {
			this.next=child;
		}
	}

	private Object queueLock=new Object();
	private Node head;
	private Node tail;

	PurgatoryQueue() {
		processor=new Thread(new Processor(),"Cache queue processor");
		// As a daemon, it does not keep the JVM running, so objects still queued at exit are never
		// written.
		processor.setDaemon(true);
		processor.start();
	}

	/**
	 * Specify if this queue could be used or not. If the queue's processor is
	 * not a Thread or is not alive, this method will return false. In this
	 * case, push() on the current queue does nothing.
	 * 
	 * @return true if the queue could be used, otherwise return false.
	 */
	public boolean isAlive() {
		if ((processor!=null) && processor.isAlive()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Interrupt the queue. After this method was called, push() on the
	 * current queue does nothing.
	 */
	public synchronized void interrupt() {
		if (isAlive()) {
			synchronized(queueLock) {
				processor.interrupt();
			}
			processor=null;
		}
	}

	public synchronized void push(CacheImpl cache,PurgatoryObject object) {
		if (isAlive()) {
			Node node=new Node(cache,object);
			synchronized(queueLock) {
				if (head==null) {
					head=node;
					tail=node;
				} else {
					tail.setNext(node);
					tail=node;
				}
				// Wakes the processor if it is waiting in pop on an empty queue.
				queueLock.notifyAll();
			}
		}
	}

	/**
	 * Return the object at the top of the queue. This function will blocks it
	 * Until object is ready or until exception InterruptedException is thrown
	 * !
	 * 
	 * @return the next available object contained in queue
	 */
	private Node pop() throws InterruptedException {
		synchronized(queueLock) {
			// A loop rather than an if, so a wakeup with the queue still empty waits again.
			while (head==null) {
				queueLock.wait();
			}
			Node node=head;
			head=node.next();
			// Unlinking keeps a popped node from holding the rest of the queue reachable.
			node.setNext(null);
			// On an empty queue, tail is cleared too, so the next push starts again at head.
			if (head==null)
				tail=null;
			return node;
		}
	}

}
