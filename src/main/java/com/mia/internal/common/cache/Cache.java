/*
 * Store mapping string keys to serializable objects, with close and clear; every operation except
 * getAttributes may throw CacheException.
 */
package com.mia.internal.common.cache;

import java.io.Serializable;

public interface Cache {
	CacheAttributes getAttributes();
	Serializable get(String key) throws CacheException;
	void put(String key,Serializable object) throws CacheException;
	void close() throws CacheException;
	void clear() throws CacheException;
}
