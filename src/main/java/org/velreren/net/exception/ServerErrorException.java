package org.velreren.net.exception;

import org.velreren.net.adapter.NetworkResponse;

/**
 * The server answered with an error status (5xx); it carries the status and the retry count.
 */
public class ServerErrorException extends HttpException {

    private final int statusCode;
    private final int maxRetry;

    public ServerErrorException(NetworkResponse response, int statusCode, int maxRetry) {
        super(response);
        this.statusCode = statusCode;
        this.maxRetry = maxRetry;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getMaxRetry() {
        return maxRetry;
    }
}
