/*
 * Checks that object data pushed out of memory under a tiny size limit goes to a disk cache file
 * in the system temp directory and reads back unchanged. The maximum size is static state, so it
 * is reset after each test to keep later models from running with the small limit.
 */
package com.mia.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ObjectDataCacheTest {

    @AfterEach
    void restoreSize() {
        DefaultMIAModel.setMaximumSize(DefaultMIAModel.DEFAULT_MAXIMUM_SIZE);
    }

    /**
     * Returns the most recently modified temp file whose name starts with "mia" and ends with
     * "_data.cache", or null if there is none. The >= lets a later-listed file with the same
     * timestamp win.
     */
    private static File newestCacheFile() {
        File newest = null;
        for (File file : new File(System.getProperty("java.io.tmpdir")).listFiles()) {
            if (file.getName().startsWith("mia") && file.getName().endsWith("_data.cache")
                && (newest == null || file.lastModified() >= newest.lastModified())) {
                newest = file;
            }
        }
        return newest;
    }

    @Test
    void evictedObjectDataIsSpooledToDiskAndReadBack() throws Exception {
        // Set before the model is created, so the 5000 items below far exceed the limit of 4.
        DefaultMIAModel.setMaximumSize(4);
        MIAModel model = new ShopEnvironment().newModel();
        // Looked up right after the model is built, so it is taken to be the cache file that this
        // model opened.
        File cacheFile = newestCacheFile();
        List<DefaultMIAObject> items = new ArrayList<DefaultMIAObject>();
        List<String> uids = new ArrayList<String>();
        for (int i = 0; i < 5000; i++) {
            DefaultMIAObject item = (DefaultMIAObject) model.getObjectFactory().newMIAObject("Item");
            item.addLink("name", "item" + i);
            items.add(item);
            uids.add(item.internal_getData().getUID());
        }
        Random random = new Random();
        // Eight rounds of reads in shuffled order check that each item's UID and name survive any
        // round of eviction and reload.
        for (int round = 0; round < 8; round++) {
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < items.size(); i++) {
                order.add(i);
            }
            Collections.shuffle(order, random);
            for (int i : order) {
                assertEquals(uids.get(i), items.get(i).internal_getData().getUID());
                assertEquals("item" + i, items.get(i).getLinkedObject("name"));
            }
        }
        // Polls every 20 ms for up to 30 seconds, because the file is written by a spool thread
        // and may still be empty when the reads finish.
        for (long end = System.currentTimeMillis() + 30000; cacheFile.length() == 0 && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(cacheFile.length() > 0, "the spool thread wrote nothing to " + cacheFile);
    }
}
