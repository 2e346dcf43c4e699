package org.velreren.basecard.common.http;

/**
 * Reports the cache timestamp and expire time of a cached request (a page read from the cache
 * has a timestamp other than 0; the expire time is in minutes).
 */
public interface IHttpRequestCacheTime {
    long getCacheTimestamp();
    int getExpireTime();
}
