package com.mia.internal.cache.disk;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The current implementation persists the items in the order they are set.
 * However, the mappings of keys to values is managed in memory.
 */
class DiskCache implements Cache
{
	private CacheDirectory directory;
	private Map index; // the persisted objects are only visible through the
						// index
	private Map pending; // objects which haven't been persisted yet

	private ReadWriteLock lock; // synchronizes access to the index and the
								// datafile
	private KeyLocks keyLocks;
	private ObjectStore storage; // handles the actual permanent storage
	private static AsyncQueue queue = new AsyncQueue(); // persists the pending items of all caches

	DiskCache(CacheDirectory directory) throws CacheException
	{
		this.directory = directory;
		this.index = new HashMap();
		this.pending = Collections.synchronizedMap(new HashMap());
		this.lock = new ReadWriteLock();
		this.keyLocks = new KeyLocks();

		storage = new ObjectStore(directory.getDirectory());
	}

	/** The cache's directory */
	public CacheDirectory getDirectory()
	{
		return directory;
	}

	/** Retrieves an object either from memory or storage */
	public Serializable get(String key) throws CacheException
	{
		CacheItem item = (CacheItem) pending.get(key);
		if (item != null)
		{
			// cancel operation
			item.setDirty(false);
			pending.remove(key);

			return item.getValue();
		}

		return load(key);
	}

	/**
	 * Deserializes a cached object from storage. The index contains the offset
	 * where the object's data is located.
	 */
	private Serializable load(String key) throws CacheException
	{
		try
		{
			lock.acquireRead();

			IndexEntry entry = (IndexEntry) index.get(key);
			if (entry == null)
			{
				throw new CacheException("The object " + key + " was not found in cache");
			}

			return storage.read(entry.getOffset());
		}
		finally
		{
			lock.release();
		}
	}

	/** Caches an object associated with a given key */
	public void put(String key, Serializable value) throws CacheException
	{
		CacheItem item = new CacheItem(key, value);
		pending.put(key, item);
		queue.enqueue(this, item);
	}

	void persist(CacheItem item) throws CacheException
	{
		if (!item.isDirty()) // proposed item has been canceled
		{
			return;
		}

		String key = item.getKey();
		try
		{
			keyLocks.lock(key);

			// now this item can't change under us
			// performing the following atomically: insert into the index and store in the objects file
			store(key, item.getValue());

			pending.remove(key, item);
		}
		finally
		{
			keyLocks.unlock(key);
		}
	}
	
	private void store(String key, Serializable value) throws CacheException
	{
		try
		{
			byte[] data = ObjectStore.serialize(value);

			IndexEntry entry = new IndexEntry(storage.length(), data.length);

			lock.acquireWrite();

			IndexEntry existing = (IndexEntry) index.put(key, entry);
			if ((existing == null) || (entry.getLength() > existing.getLength()))
			{			
				storage.append(data);
			}
			else
			{
				entry.setOffset(existing.getOffset());
				storage.writeAt(data, entry.getOffset());
				
			}
		}
		finally
		{
			lock.release();
		}
	}

	protected void finalize() throws Throwable
	{
		close();
	}

	/** Discards pending items and closes the data file */
	public void close() throws CacheException
	{
		try
		{
			lock.acquireWrite();

			pending.clear();
			storage.close();
		}
		finally
		{
			lock.release();
		}
	}

	/** Removes all objects from the cache and deletes the data file */
	public void clear() throws CacheException
	{
		try
		{
			lock.acquireWrite();

			pending.clear();
			index.clear();
			storage.clear();
		}
		finally
		{
			lock.release();
		}
	}
	
	private static class IndexEntry
	{
		private long offset;
		private int length;

		public IndexEntry(long offset, int length)
		{
			this.offset = offset;
			this.length = length;
		}

		public long getOffset()
		{
			return offset;
		}

		public void setOffset(long offset)
		{
			this.offset = offset;
		}

		public int getLength()
		{
			return length;
		}
	}

}
