package com.iqiyi.basepay.imageloader;

import android.text.TextUtils;

import androidx.collection.LruCache;

/**
 * String-keyed LRU of loaded images. The capacity, in kilobytes, is a share of the heap: the whole
 * heap capped at 3 MB, or with initByAvailableMem the free headroom divided by memCacheFactor
 * (at least 2), kept between 1 MB and 12 MB.
 */
public class ImageMemoryCache {

    private static final int KILOBYTE = 1024;
    private static final int DEFAULT_MEM_SIZE = 3 * 1024;

    private final LruCache<String, Resource<?>> mLruMemCache;

    public ImageMemoryCache(int memCacheFactor) {
        this(memCacheFactor, false);
    }

    public ImageMemoryCache(int memCacheFactor, boolean initByAvailableMem) {
        int size = (int) Math.min(Runtime.getRuntime().maxMemory() / KILOBYTE, DEFAULT_MEM_SIZE);
        if (initByAvailableMem) {
            int factor = Math.max(memCacheFactor, 2);
            long headroom = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();
            size = (int) (headroom / KILOBYTE) / factor;
            size = Math.max(size, KILOBYTE);
            size = Math.min(size, 4 * DEFAULT_MEM_SIZE);
        }
        mLruMemCache = new LruCache<String, Resource<?>>(size) {
            @Override
            protected int sizeOf(String key, Resource<?> value) {
                return value.getSize() / KILOBYTE + 1;
            }
        };
    }

    public void clear() {
        mLruMemCache.evictAll();
    }

    public Resource<?> getResource(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return null;
        }
        return mLruMemCache.get(cacheKey);
    }

    /** Stores the resource; returns the one the key held before, or null. */
    public Resource<?> putResource(String cacheKey, Resource<?> resource) {
        if (TextUtils.isEmpty(cacheKey) || resource == null) {
            return resource;
        }
        return mLruMemCache.put(cacheKey, resource);
    }
}
