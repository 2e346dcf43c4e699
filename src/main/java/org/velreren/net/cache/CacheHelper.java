package org.velreren.net.cache;

/**
 * Cache queries for page loaders.
 */
public class CacheHelper {

    private CacheHelper() {
    }

    /** Size in bytes of the cached response of {@code key}; 0 when there is none. */
    public static long getCacheSize(String key) {
        return CacheUtils.getCacheLength(key);
    }
}
