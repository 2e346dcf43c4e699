package com.iqiyi.passportsdk.http.request;

/**
 * The text of a response, or the failure.
 */
public interface ResponseCallback<T> {
    void onSuccess(T content);

    void onFailed(Object error);
}
