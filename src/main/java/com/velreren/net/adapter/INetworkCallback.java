package com.velreren.net.adapter;

/**
 * Gets the parsed result of an HttpRequest, or its failure.
 */
public interface INetworkCallback<T> {
    void onResponse(T result);

    void onErrorResponse(Exception e);
}
