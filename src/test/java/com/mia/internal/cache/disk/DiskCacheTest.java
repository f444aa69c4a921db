/*
 * Stores a large value in a DiskCache backed by a temporary file, waits for the file to receive
 * data, then checks that two reads return the same bytes.
 */
package com.mia.internal.cache.disk;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiskCacheTest {

    @Test
    void aPutValueIsPersistedByTheQueueAndReadBack(@TempDir File dir) throws Exception {
        File file = new File(dir, "data.cache");
        DiskCache cache = new DiskCache(new CacheDirectory(file));
        // larger than the file's write buffer, so that storing it reaches the file
        byte[] value = new byte[500000];
        // Marks the final byte so that a read losing the tail fails the comparison.
        value[value.length - 1] = 7;
        cache.put("key", value);
        // Polls every 20 ms, for at most 10 seconds, until the file has content.
        for (long end = System.currentTimeMillis() + 10000; file.length() == 0 && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(file.length() > 0, "the queue persisted nothing to " + file);
        assertArrayEquals(value, (byte[]) cache.get("key"));
        assertArrayEquals(value, (byte[]) cache.get("key"));
        cache.close();
    }
}
