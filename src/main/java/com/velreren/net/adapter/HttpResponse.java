/*
 * Holds the outcome of one request: the status code, parsed result, content length, any exception,
 * the final URL and the response headers. It is assembled through the nested Builder, which starts
 * with zero and null defaults. The outer class has no setters, so its values are fixed once
 * build() returns.
 */
package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/**
 * 网络返回的封装类，对外隔离
 */
public class HttpResponse<T> {

    /**
     * Zero when the builder never set it; it is not derived from the headers.
     */
    long contentLength;
    Exception exception;
    /**
     * Set by whoever builds the response; it may differ from the request URL when redirects were
     * followed.
     */
    String finalUrl;
    Map<String, List<String>> multiHeaders;
    int statusCode;
    T result;

    public HttpResponse(Builder<T> builder) {
        statusCode = builder.statusCode;
        result = builder.result;
        contentLength = builder.contentLength;
        exception = builder.exception;
        finalUrl = builder.finalUrl;
        multiHeaders = builder.multiHeaders;
    }

    public long getContentLength() {
        return contentLength;
    }

    public Exception getException() {
        return exception;
    }

    public String getFinalUrl() {
        return finalUrl;
    }

    public Map<String, List<String>> getMultiHeaders() {
        return multiHeaders;
    }

    public T getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Success depends only on the exception, not on statusCode; a 404 with no exception reports
     * true.
     */
    public boolean isSuccessful() {
        return exception == null;
    }

    public static class Builder<T> {
        /**
         * Unset fields keep these defaults, so a status code of 0 means none was recorded.
         */
        int statusCode = 0;
        T result = null;
        long contentLength = 0;
        Exception exception = null;
        String finalUrl = null;
        Map<String, List<String>> multiHeaders;

        public HttpResponse<T> build() {
            return new HttpResponse<>(this);
        }

        public Builder<T> contentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }

        public Builder<T> exception(Exception exception) {
            this.exception = exception;
            return this;
        }

        public Builder<T> finalUrl(String finalUrl) {
            this.finalUrl = finalUrl;
            return this;
        }

        public Builder<T> multiHeaders(Map<String, List<String>> multiHeaders) {
            this.multiHeaders = multiHeaders;
            return this;
        }

        public Builder<T> result(T result) {
            this.result = result;
            return this;
        }

        public Builder<T> statusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }

    }
}
