package com.velreren.qyui.callback;

/**
 * Receives the result of an asynchronous job, or the exception that stopped it.
 */
public interface AsyncCallback<T> {
    void onResult(Exception e, T result);
}
