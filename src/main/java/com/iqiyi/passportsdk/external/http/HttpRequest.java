package com.iqiyi.passportsdk.external.http;

import com.iqiyi.passportsdk.http.AbsParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One passport request, built fluently and sent through the host's IHttpProxy. The parser turns
 * the response JSON into T; without one, T of JSONObject gets the JSON itself and T of String its
 * text.
 */
public class HttpRequest<T> {
    public static final int GET = 0;
    public static final int POST = 1;

    private final Class<T> genericType;
    private String url;
    private int method = GET;
    private Map<String, String> params;
    private Map<String, String> headers;
    private Map<String, Object> fileParams;
    private AbsParser<T> parser;
    private ICallback<T> callback;
    private int maxRetry;
    private int timeout;
    private boolean disableAddOtherParams;

    private HttpRequest(Class<T> genericType) {
        this.genericType = genericType;
    }

    public static <T> HttpRequest<T> create(Class<T> genericType) {
        return new HttpRequest<>(genericType);
    }

    public HttpRequest<T> url(String url) {
        this.url = url;
        return this;
    }

    /** 1 is POST, anything else GET. */
    public HttpRequest<T> method(int method) {
        this.method = method;
        return this;
    }

    public HttpRequest<T> params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HttpRequest<T> addParam(String key, String value) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public HttpRequest<T> headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public HttpRequest<T> addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public HttpRequest<T> fileParams(Map<String, Object> fileParams) {
        this.fileParams = fileParams;
        return this;
    }

    public HttpRequest<T> parser(AbsParser<T> parser) {
        this.parser = parser;
        return this;
    }

    public HttpRequest<T> callback(ICallback<T> callback) {
        this.callback = callback;
        return this;
    }

    /** Sets the callback and sends the request (through the host's proxy, as PassportApi sends). */
    public void request(ICallback<T> callback) {
        this.callback = callback;
        com.iqiyi.passportsdk.PassportApi.send(this);
    }

    public HttpRequest<T> maxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
        return this;
    }

    public HttpRequest<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    /** The host adds none of its common parameters to this request. */
    public HttpRequest<T> disableAddOtherParams() {
        this.disableAddOtherParams = true;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public int getMethod() {
        return method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, Object> getFileParams() {
        return fileParams;
    }

    public Class<T> getGenericType() {
        return genericType;
    }

    public AbsParser<T> getParser() {
        if (parser == null) {
            parser = new AbsParser<T>() {
                @Override
                public T parse(JSONObject json) {
                    if (json == null) {
                        return null;
                    }
                    if (genericType == String.class) {
                        return genericType.cast(json.toString());
                    }
                    return genericType.isInstance(json) ? genericType.cast(json) : null;
                }
            };
        }
        return parser;
    }

    public ICallback<T> getCallback() {
        return callback;
    }

    public int getMaxRetry() {
        return maxRetry;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isDisableAddOtherParams() {
        return disableAddOtherParams;
    }

    @Override
    public String toString() {
        // parameters may hold cookies and codes, so only the address and method are shown
        return "HttpRequest{" + (method == POST ? "POST " : "GET ") + url + "}";
    }
}
