package com.mia.internal.cache.disk;

import java.io.Serializable;

/**
 * An asynchronous cache maps keys to their corresponding objects. Differently
 * than most maps, the Cache holds those objects in secondary storage rather
 * than main memory. All objects are indexed by their keys for convenience.
 */

public interface Cache {

	/** The caches directory */
	CacheDirectory getDirectory();

		/**
		 * Stores a new entry in the cache. The object will be stored
		 * asynchronously.
		 */
		void put(String key, Serializable obj) throws CacheException;

		/**
		 * Retrieves an object from the cache.
		 */
		Serializable get(String key) throws CacheException;
		
		/**
		 * Closes the cache, discarding pending items and releasing resources.
		 */
		void close()  throws CacheException;

		/**
		 * Discards all cached objects.
		 */
		void clear() throws CacheException;


}
