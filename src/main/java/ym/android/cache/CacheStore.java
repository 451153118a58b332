/*
 * Writes a new entry file into a named store folder through CacheEntry, using CacheManager's
 * naming so that find() can locate it. Afterwards it trims that folder by total file size. The
 * whole folder is listed and summed after every put, and the files with the oldest modification
 * time go first.
 */
package ym.android.cache;

import com.cache.CacheConfig;
import com.google.protobuf.micro.MessageMicro;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Writes cache entries into a store. A store keeps at most CacheConfig's max size of entries:
 * beyond it the least recently written ones are dropped.
 */
public class CacheStore {

    /**
     * Caches value under key and params in store, fresh for expireMillis from now, with the ETag
     * of the answer it came from (null for none). Nothing happens while the cache is not set up.
     */
    public static void put(String store, long expireMillis, String eTag, MessageMicro value,
                           String key, String... params) {
        File dir = CacheManager.storeDir(store);
        if (dir == null) {
            return;
        }
        File file = new File(dir, CacheManager.fileName(key, params));
        try {
            // A failed write is only logged, and trimming still runs.
            new CacheEntry(file, System.currentTimeMillis() + expireMillis, eTag, value.toByteArray()).write();
        } catch (IOException e) {
            e.printStackTrace();
        }
        trim(dir);
    }

    private static void trim(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        // Deletes oldest-first until the summed length no longer exceeds CacheConfig.getMaxSize().
        // Files of 40, 30 and 50 bytes, oldest first, with a max of 80: deleting the 40 leaves 80,
        // and the loop stops.
        for (int i = 0; i < files.length && size > CacheConfig.getMaxSize(); i++) {
            size -= files[i].length();
            files[i].delete();
        }
    }
}
