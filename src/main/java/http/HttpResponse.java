package http;

import org.velreren.net.Response;

/**
 * The answer to an HttpRequest: the parsed body, the HTTP status and the failure, if any.
 */
public class HttpResponse<T> {
    private final Response<T> response;

    HttpResponse(Response<T> response) {
        this.response = response;
    }

    public T getResult() {
        return response != null ? response.result : null;
    }

    public T getBody() {
        return getResult();
    }

    public int getCode() {
        return response != null ? response.statusCode : 0;
    }

    public long getContentLength() {
        return response != null ? response.contentLength : 0;
    }

    public Exception getException() {
        return response != null ? response.error : null;
    }

    public boolean isSuccessful() {
        return response != null && response.isSuccess();
    }
}
