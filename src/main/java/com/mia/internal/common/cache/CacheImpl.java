package com.mia.internal.common.cache;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Default implementation ensuring an intelligent cache where objects can be
 * stored/loaded from an intelligente file structure.
 * </p>
 * 
 * <p>
 * Each time an object is put, it is directly saved in a purgatory buffer from
 * where it will be spoolaized if transfer queue has time to do it. If any
 * get() on this object comes the object is retrieved from purgatory buffer !
 * </p>
 * 
 * <p>
 * If no get() has been done yet, another thread (spoolizeer) will convert it
 * from POJO format to serialized format and the object will be removed
 * from purgatory.
 * </p>
 * 
 */

class CacheImpl implements Cache {
	private CacheAttributes attributes;
	private Map keys;
	private Map purgatory;
	private Lock storageLock;
	private PurgatoryLockManager lockManager;
	private CacheFile dataFile;
	
	
	/**
	 * Contains a position|length tuple.
	 * 
	 * 
	 */
	private static class CacheKey {
		private long position;
		private int length;

		public CacheKey(long position,int length) {
			this.position=position;
			this.length=length;
		}

		public long getPosition() {
			return position;
		}

		public void setPosition(long position) {
			this.position=position;
		}

		public int getLength() {
			return length;
		}
	}

	/**
	 * Ensure cache creation. The data file is opened, or created if it
	 * doesn't exist.
	 * 
	 * @param attributes
	 *            the cache's attributes.
	 * @throws CacheException
	 *             if the data file cannot be opened.
	 */
	CacheImpl(CacheAttributes attributes) throws CacheException {
		this.attributes=attributes;
		keys=new HashMap();
		purgatory=Collections.synchronizedMap(new HashMap());
		storageLock=new Lock();
		lockManager=new PurgatoryLockManager();
		dataFile=new CacheFile(this.attributes.getDataFile()); 
	}

	/**
	 * Returns the current cache's attributes object. In this implementation,
	 * the cache's atributes are represented by a CacheAttributes object. It is
	 * at the end user to handle this object correctly, specially during conc
	 * access.
	 * 
	 * @return the current attributes object.
	 */
	public CacheAttributes getAttributes() {
		return attributes;
	}

	/**
	 * Returns an object from its key id.
	 * 
	 * @param key
	 *            the key id of the object to be retrieved.
	 * @return the object.
	 * @throws CacheException
	 *             if the object is not found or cannot be read.
	 */
	public Serializable get(String key) throws CacheException {
		PurgatoryObject po=(PurgatoryObject) purgatory.get(key);
		if (po!=null) {

			/**
			 * If the object to retrieve is in the purgatrory, we must ensure
			 * it wont be saved when spoolizeer will be called. So we remove the
			 * spool flag to it
			 */
			po.setSpoolable(false);
			purgatory.remove(key);
			return po.getObject();
		} else {
			return readObject(key);
		}
	}

	/**
	 * Returns the object identitifed by its key. The read can occur only if the
	 * key does exist in file cache.
	 * 
	 * @param key
	 *            the key clause.
	 * @return the serialized object from file.
	 * @throws CacheException
	 *             if key is not found or if a system error occured during read.
	 */
	private Serializable readObject(String key) throws CacheException {
		try {
			storageLock.readLock();
			CacheKey cacheKey=(CacheKey) keys.get(key);
			if (cacheKey==null) {
				throw new CacheException("The object "+key+" was not found in cache");
			}
			return dataFile.readObject(cacheKey.getPosition());
		} finally {
			storageLock.done();
		}
	}

	/**
	 * Stores an object into the purgatory. If the key id does already exist the
	 * object is overrided.
	 * 
	 * @param key
	 *            the key where object must be stored.
	 * @param object
	 *            the object to store.
	 * @throws CacheException
	 *             if any system error occured during storage.
	 */
	public void put(String key,Serializable object) throws CacheException {

		// object has been put into purgatory
		PurgatoryObject o=new PurgatoryObject(key,object);
		purgatory.put(key,o);
		CacheManager.getInstance().getQueue().push(this,o);
	}

	/**
	 * Ensure object writing into file. The object is stored onto disk if it
	 * is still spoolable.
	 * 
	 * @param object
	 *            the object to write.
	 * @throws CacheException
	 *             if the object cannot be written into file.
	 */
	void writeObject(PurgatoryObject object) throws CacheException {
		if (!object.isSpoolable()) {
			return;
		}
		String key=object.getKey();
		try {
			lockManager.lock(key);
			writeObject(key,object.getObject());
			purgatory.remove(key,object);
		} finally {
			lockManager.done(key);
		}
	}

	/**
	 * Write an object into file (the one related to this cache)
	 * 
	 * @param key
	 *            the key to use to store object.
	 * @param object
	 *            the object so serialize.
	 * @throws CacheException
	 *             if an error occured while writting into file.
	 */
	private void writeObject(String key,Serializable object) throws CacheException {
		try {
			byte[] data=CacheFile.getBytes(object);
			storageLock.writeLock();
			CacheKey cacheKey=new CacheKey(dataFile.length(),data.length);
			CacheKey oldKey=(CacheKey) keys.put(key,cacheKey);
			if ((oldKey!=null) && cacheKey.getLength()<=oldKey.getLength()) {
				cacheKey.setPosition(oldKey.getPosition());
				dataFile.write(data,cacheKey.getPosition());
			} else // key does not exists or old key position length is < that the
					// new key one => append new object to stream
			{
				dataFile.append(data);
			}
		} finally {
			storageLock.done();
		}
	}

	/**
	 * To ensure the system will close opened file.
	 * 
	 * @throws Throwable
	 *             in case of file closing error.
	 */
	protected void finalize() throws Throwable {
		close();
	}

	/**
	 * Closes previously OPENED cache.
	 */
	public void close() throws CacheException {
		try {
			storageLock.writeLock();
			purgatory.clear();
			dataFile.close();
		} finally {
			storageLock.done();
		}
	}

	/**
	 * Clears the inner cache structures. All objects contained in cache is
	 * released
	 * 
	 * @throws CacheException
	 *             in case of errors while cleaning up process ...
	 */
	public void clear() throws CacheException {
		try {
			storageLock.writeLock();
			purgatory.clear();
			keys.clear();
			dataFile.reset();
		} finally {
			storageLock.done();
		}
	}

}
