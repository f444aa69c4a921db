package com.mia.openapi;

/**
 * This class provides sequential hash ids.
 * <p>
 */
@Deprecated
class HashIDProvider {

    /**
     * This field stores the current counter value.
     *
     */
    private static long counter = 0;

    
	/**
	 * Synchronized so concurrent callers never get the same id. The first id is "1".
	 */
	public static final synchronized String newHashID() {
		HashIDProvider.counter += 1;
		return Long.toString(HashIDProvider.counter);
	}
}
