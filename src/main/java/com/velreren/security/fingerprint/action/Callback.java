package com.velreren.security.fingerprint.action;

/**
 * Gets the outcome of a fingerprint request: the value on success, a reason (or the failed value)
 * on failure.
 */
public interface Callback<T> {

    void onSuccess(T t);

    void onFailed(T t);
}
