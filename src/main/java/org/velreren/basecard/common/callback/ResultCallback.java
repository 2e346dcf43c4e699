package org.velreren.basecard.common.callback;

/**
 * Result of an asynchronous card operation: the error, or null on success, and the result.
 */
public interface ResultCallback<T> {

    void onResult(Exception error, T result);
}
