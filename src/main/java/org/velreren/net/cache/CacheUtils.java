package org.velreren.net.cache;

/**
 * Lookups on the response cache by key (usually the request url).
 */
public class CacheUtils {

    private CacheUtils() {
    }

    /** Milliseconds until the cached response expires; 0 when there is none or it has expired. */
    public static long getExpireTime(String key) {
        ExpiredTimeCache cache = ExpiredTimeCache.getInstance();
        Cache.Entry entry = cache == null ? null : cache.get(key);
        if (entry == null) {
            return 0L;
        }
        return Math.max(0L, entry.ttl - System.currentTimeMillis());
    }

    /** Size in bytes of the cached response; 0 when there is none. */
    public static long getCacheLength(String key) {
        ExpiredTimeCache cache = ExpiredTimeCache.getInstance();
        Cache.Entry entry = cache == null ? null : cache.get(key);
        return entry == null || entry.data == null ? 0L : entry.data.length;
    }
}
