package com.mia.internal.cache.disk;

import java.io.Serializable;

/**
 * Maintains data about objects stored in the cache, before they are persisted
 * to secondary storage.
 */
class CacheItem
{
	private String key;
	private Serializable value;
	private boolean dirty;

	public CacheItem(String key, Serializable value)
	{
		this.key = key;
		this.value = value;
		// New items start dirty because their value has not yet been written to secondary storage.
		dirty = true;
	}

	public String getKey()
	{
		return key;
	}

	public Serializable getValue()
	{
		return value;
	}

	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}
}
