package com.velreren.baselib.callback;

/**
 * A one-value result callback.
 */
public interface Callback<T> {

    void onCallback(T result);
}
