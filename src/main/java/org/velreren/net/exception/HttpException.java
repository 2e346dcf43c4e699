package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * A failed request: the cause, and the server's response when there was one.
 */
public class HttpException extends Exception {

    public NetworkResponse networkResponse;
    private long networkTimeMs;

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(NetworkResponse response) {
        super(response == null ? null : "status code " + response.statusCode);
        setNetworkResponse(response);
    }

    public HttpException(NetworkResponse response, Throwable cause) {
        super(cause);
        setNetworkResponse(response);
    }

    public HttpException(NetworkResponse response, String message) {
        super(message);
        setNetworkResponse(response);
    }

    public NetworkResponse getNetworkResponse() {
        return networkResponse;
    }

    public void setNetworkResponse(NetworkResponse response) {
        networkResponse = response;
        if (response != null) {
            networkTimeMs = response.networkTimeMs;
        }
    }

    public long getNetworkTimeMs() {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs) {
        this.networkTimeMs = networkTimeMs;
    }
}
