package com.iqiyi.cable;

/**
 * The asynchronous result of a cable call; T is the result's type.
 */
public interface ICallback<T> {
    void callback(T result);
}
