package iqid.network;

/**
 * A request of the device id service: url, method and an optional text body. T is the type the
 * caller reads the answer as.
 */
public class HttpRequest<T> {

    public enum HttpMethod {
        GET, POST
    }

    public final String url;
    public final HttpMethod method;
    public final String contentType;
    public final String charset;
    public final String body;

    private HttpRequest(Builder<T> builder) {
        url = builder.url;
        method = builder.method;
        contentType = builder.contentType;
        charset = builder.charset;
        body = builder.body;
    }

    public static class Builder<T> {
        private String url;
        private HttpMethod method = HttpMethod.GET;
        private String contentType;
        private String charset;
        private String body;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder<T> body(String contentType, String charset, String body) {
            this.contentType = contentType;
            this.charset = charset;
            this.body = body;
            return this;
        }

        public HttpRequest<T> build() {
            return new HttpRequest<>(this);
        }
    }
}
