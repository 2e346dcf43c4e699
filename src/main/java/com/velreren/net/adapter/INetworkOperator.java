package com.velreren.net.adapter;

/**
 * Runs the HttpRequests that NetworkManager hands on.
 */
public interface INetworkOperator {
    <T> void cancel(HttpRequest<T> httpRequest);

    <T> HttpResponse<T> execute(HttpRequest<T> httpRequest);

    <T> void sendRequest(HttpRequest<T> httpRequest);
}
