package com.cache;

/**
 * Settings of the app's data cache (ym.android.cache).
 */
public class CacheConfig {

    private static long maxSize = 10 * 1024 * 1024;

    /**
     * The most bytes a cache store keeps; beyond that its oldest entries are dropped.
     */
    public static void setMaxSize(long size) {
        maxSize = size;
    }

    public static long getMaxSize() {
        return maxSize;
    }
}
