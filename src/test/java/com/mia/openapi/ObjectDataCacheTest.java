package com.mia.openapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ObjectDataCacheTest {

    @AfterEach
    void restoreSize() {
        DefaultMIAModel.setMaximumSize(DefaultMIAModel.DEFAULT_MAXIMUM_SIZE);
    }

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
        DefaultMIAModel.setMaximumSize(2);
        MIAModel model = new ShopEnvironment().newModel();
        File cacheFile = newestCacheFile();
        List<DefaultMIAObject> items = new ArrayList<DefaultMIAObject>();
        List<DefaultMIAObjectData> datas = new ArrayList<DefaultMIAObjectData>();
        // enough evicted data to fill the cache file's 400K write buffer, so that it reaches the disk
        for (int i = 0; i < 5000; i++) {
            DefaultMIAObject item = (DefaultMIAObject) model.getObjectFactory().newMIAObject("Item");
            items.add(item);
            datas.add(item.internal_getData());
        }
        for (long end = System.currentTimeMillis() + 30000; cacheFile.length() == 0 && System.currentTimeMillis() < end;) {
            Thread.sleep(20);
        }
        assertTrue(cacheFile.length() > 0, "the spool thread wrote nothing to " + cacheFile);

        for (int i = 0; i < 3; i++) {
            DefaultMIAObjectData readBack = items.get(i).internal_getData();
            assertNotSame(datas.get(i), readBack);
            assertEquals(datas.get(i).getUID(), readBack.getUID());
        }
    }
}
