/*
 * Checked failure of cache operations; the Throwable constructor keeps only the cause's text.
 */
package com.mia.internal.common.cache;

public class CacheException extends Exception {

	public CacheException(String msg) {
		super(msg);
	}
	
	public CacheException(Throwable cause) {
		super(cause.toString());
	}
}
