package com.velreren.qyui.callback;

/**
 * Receives a loaded resource, or the exception that stopped the load.
 */
public interface LoadCallback<T> {
    void onResult(Exception e, T result);
}
