package com.mia.internal.common.cache;

/**
 * Creates the caches and owns the queue that spools their objects to disk.
 */
public class CacheManager {
	/**
	 * The constructor is private and this is the only instance made, so every caller gets one
	 * shared manager.
	 */
	private static final CacheManager INSTANCE=new CacheManager();

	/**
	 * Created once with INSTANCE, so getQueue always returns this one queue.
	 */
	private final PurgatoryQueue queue=new PurgatoryQueue();

	private CacheManager() {
	}

	public static CacheManager getInstance() {
		return INSTANCE;
	}

	public Cache createCache(CacheAttributes attributes) throws CacheException {
		return new CacheImpl(attributes);
	}

	PurgatoryQueue getQueue() {
		return queue;
	}
}
