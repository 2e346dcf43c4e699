package com.iqiyi.passportsdk.external.http;

/**
 * The outcome of one passport request: the parsed result, or the failure (an exception or null).
 */
public interface ICallback<T> {
    void onSuccess(T result);

    void onFailed(Object error);
}
