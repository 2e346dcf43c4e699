package org.velreren.speaker.network.exceptiondeliver;

/**
 * What a failed request reports: the request's detail message and the HTTP status (0 without a
 * response).
 */
public class NetworkExceptionDetails {
    private final String detailMessage;
    private final int statusCode;

    public NetworkExceptionDetails(String detailMessage, int statusCode) {
        this.detailMessage = detailMessage;
        this.statusCode = statusCode;
    }

    public String getDetailMessage() {
        return detailMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
