package org.velreren.net;

import org.velreren.net.cache.Cache;
import org.velreren.net.exception.HttpException;

/**
 * The outcome of a synchronous request: the parsed result, or the error.
 */
public class Response<T> {

    public final T result;
    public final HttpException error;
    public int statusCode;
    public long contentLength;
    public String finalUrl;
    /** The cache entry the response was stored as or served from, if any. */
    public Cache.Entry cacheEntry;

    private Response(T result, HttpException error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        Response<T> response = new Response<>(result, null);
        response.cacheEntry = cacheEntry;
        return response;
    }

    public static <T> Response<T> error(HttpException error) {
        return new Response<>(null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
