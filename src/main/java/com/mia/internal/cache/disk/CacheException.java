/*
 * Checked exception for cache failures; the wrapping constructor keeps only the cause's text.
 */
package com.mia.internal.cache.disk;

public class CacheException extends Exception
{

	public CacheException(String msg)
	{
		super(msg);
	}

	public CacheException(Throwable t)
	{
		super(t.toString());
	}

}
