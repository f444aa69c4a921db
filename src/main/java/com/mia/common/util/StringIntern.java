package com.mia.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Pools the strings it is given when the named system property is "true"; else hands them back as they are.
 */
public class StringIntern {

    private final Map pool;

    private StringIntern(boolean pooled) {
        this.pool = pooled ? new HashMap() : null;
    }

    public static StringIntern newInstance(String systemPropertyName) {
        // Boolean.getBoolean reads the property once; when it is unset or any value but "true",
        // pooling is off for this instance.
        return new StringIntern(Boolean.getBoolean(systemPropertyName));
    }

    public String intern(String value) {
        if (pool == null || value == null) {
            return value;
        }
        // Returns the first equal string seen, so equal inputs share one instance; the pool only
        // grows.
        String pooled = (String) pool.get(value);
        if (pooled == null) {
            pool.put(value, value);
            pooled = value;
        }
        return pooled;
    }
}
