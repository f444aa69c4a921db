package com.mia.openapi;

/**
 * Utility class for naming the HashID between 2 different accesses of a model
 * 
 * 
 * @see DefaultMIAObject#getHashID()
 */
@Deprecated
class HashIDProvider {
	private static long count = 0;

	/**
	 * Synchronized so concurrent callers never get the same value; the first ID is "1".
	 */
	public final static synchronized String newHashID() {
		count = count + 1;
		return Long.toString(count);
	}

}
