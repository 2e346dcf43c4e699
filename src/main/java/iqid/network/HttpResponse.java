package iqid.network;

/**
 * The answer to a device id service request: HTTP status code and message, the body text, or the
 * error that kept the request from completing.
 */
public class HttpResponse {
    public final int code;
    public final String message;
    public final String body;
    public final Throwable error;

    public HttpResponse(int code, String message, String body, Throwable error) {
        this.code = code;
        this.message = message;
        this.body = body;
        this.error = error;
    }

    /** A 2xx status with no error. */
    public boolean isSuccess() {
        return error == null && code >= 200 && code < 300;
    }
}
