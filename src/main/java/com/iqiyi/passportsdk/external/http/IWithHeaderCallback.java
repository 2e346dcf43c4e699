package com.iqiyi.passportsdk.external.http;

/**
 * A callback that also receives the response headers. Called without headers, it gets null.
 */
public interface IWithHeaderCallback<T, H> extends ICallback<T> {
    void onSuccess(T result, H headers);

    @Override
    default void onSuccess(T result) {
        onSuccess(result, null);
    }
}
