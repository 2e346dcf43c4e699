package org.velreren.basecard.common.http;

/**
 * Result of an asynchronous card request: the error, or null on success, and the result.
 */
public interface IQueryCallBack<T> {

    void onResult(Exception error, T result);
}
