package netapi;

import java.util.List;
import java.util.Map;

/** The outcome of an executed request. */
public class HttpResponse<T> {

    public final T result;
    public final int statusCode;
    public final long contentLength;
    public final Exception error;
    public final String finalUrl;
    public final Map<String, List<String>> headers;

    private HttpResponse(Builder<T> builder) {
        result = builder.result;
        statusCode = builder.statusCode;
        contentLength = builder.contentLength;
        error = builder.error;
        finalUrl = builder.finalUrl;
        headers = builder.headers;
    }

    public static class Builder<T> {
        private T result;
        private int statusCode;
        private long contentLength;
        private Exception error;
        private String finalUrl;
        private Map<String, List<String>> headers;

        public Builder<T> result(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

        public Builder<T> contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder<T> error(Exception error) {
            this.error = error;
            return this;
        }

        public Builder<T> finalUrl(String finalUrl) {
            this.finalUrl = finalUrl;
            return this;
        }

        public Builder<T> headers(Map<String, List<String>> headers) {
            this.headers = headers;
            return this;
        }

        public HttpResponse<T> build() {
            return new HttpResponse<>(this);
        }
    }
}
