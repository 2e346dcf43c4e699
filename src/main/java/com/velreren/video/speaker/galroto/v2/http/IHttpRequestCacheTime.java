package com.velreren.video.speaker.galroto.v2.http;

/**
 * Reports the cache timestamp and expire time of a cached request.
 */
public interface IHttpRequestCacheTime {
    long getCacheTimestamp();
    int getExpireTime();
}
