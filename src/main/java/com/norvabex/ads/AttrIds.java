package com.norvabex.ads;

/**
 * Receives the result of an asynchronous ad SDK lookup; null when there is none.
 */
public interface AttrIds<T> {
    void onSuccess(T result);
}
