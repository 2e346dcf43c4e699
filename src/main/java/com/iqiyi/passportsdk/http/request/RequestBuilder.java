package com.iqiyi.passportsdk.http.request;

import java.util.Map;

/**
 * A request of the passport's web pages, built fluently: the address, headers, method (1 is
 * POST), the parser of the answer and its callback. build() gives the request itself.
 */
public class RequestBuilder<T> {
    private final Class<T> resultType;
    private String url;
    private Map<String, String> headers;
    private ResponseParser parser;
    private int method;
    private ResponseCallback<T> callback;

    private RequestBuilder(Class<T> resultType) {
        this.resultType = resultType;
    }

    public static <T> RequestBuilder<T> create(Class<T> resultType) {
        return new RequestBuilder<>(resultType);
    }

    public RequestBuilder<T> url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder<T> headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestBuilder<T> parser(ResponseParser parser) {
        this.parser = parser;
        return this;
    }

    public RequestBuilder<T> method(int method) {
        this.method = method;
        return this;
    }

    public RequestBuilder<T> build() {
        return this;
    }

    public RequestBuilder<T> callback(ResponseCallback<T> callback) {
        this.callback = callback;
        return this;
    }

    public Class<T> getResultType() {
        return resultType;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public ResponseParser getParser() {
        return parser;
    }

    public int getMethod() {
        return method;
    }

    public ResponseCallback<T> getCallback() {
        return callback;
    }
}
