/*
 * Wraps an outgoing OkHttp request and its library request so a request modifier can read headers,
 * query params and POST body params, and queue additions. Read-side maps are built lazily on first
 * access and cached. Additions go into separate maps that stay null until the first add. A helper
 * later reads the added maps and the URL the modifier returns to build a replacement request.
 */
package org.velreren.net.httpengine.impl;

import android.net.Uri;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Request;

import org.velreren.net.HttpLog;

/**
 * Reduce the cost of conversion of old and new request
 */
public class RequestModifierEntity {

    /**
     * Cached read-side maps; null means not computed yet, and the matching getters fill them.
     */
    private Map<String, String> headers;
    /**
     * Null until the first add call, and the getters return null in that case, so callers must
     * null-check.
     */
    private Map<String, String> addedHeaders;

    private Map<String, String> queryParams;
    private Map<String, String> addedQueryParams;

    private Map<String, String> postBodyParams;
    private Map<String, String> addedPostBodyParams;

    private String url;
    private String method;
    private Uri uri;

    private Request okhttpRequest;
    private org.velreren.net.Request request;

    RequestModifierEntity(Request okhttpRequest, org.velreren.net.Request request) {
        init(okhttpRequest, request);
    }

    /**
     * A later value overwrites an earlier one for a repeated name, so two Accept headers leave
     * only the last value.
     */
    private Map<String, String> convertHeaders(Headers headers) {
        Map<String, String> result = new HashMap<>();
        for (int i = 0; i < headers.size(); i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                result.put(name, value);
            }
        }
        return result;
    }

    /**
     * Get all post body params.
     */
    private Map<String, String> getPostBodyParameters(org.velreren.net.Request request) {
        Map<String, String> postBodyParams = new HashMap<>();
        // Only POST requests of the library request contribute body params; any other method
        // yields an empty map.
        if (request.getMethod().equals(org.velreren.net.Request.Method.POST)) {
            if (request.getParams() != null) {
                postBodyParams.putAll(request.getParams());
            }
        }
        return postBodyParams;
    }

    /**
     * Get all query params.
     */
    private Map<String, String> getQueryParameters() {
        Map<String, String> queryParams = new HashMap<>();
        if (uri == null) {
            return queryParams;
        }
        // Android's getQueryParameterNames throws for opaque URIs such as mailto:x, so the catch
        // logs and returns whatever was collected.
        try {
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    // For a repeated name such as ?a=1&a=2 this keeps only the first value, 1.
                    queryParams.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            HttpLog.e(e.getLocalizedMessage());
        }
        return queryParams;
    }

    private void init(Request okhttpRequest, org.velreren.net.Request request) {
        this.okhttpRequest = okhttpRequest;
        this.request = request;

        this.url = okhttpRequest.url().toString();
        uri = Uri.parse(url);

        method = okhttpRequest.method();

        // Reset so the getters rebuild the caches from the new request.
        headers = null;
        queryParams = null;
        postBodyParams = null;
    }

    public void addHeaders(String name, String value) {
        if (addedHeaders == null) {
            addedHeaders = new HashMap<>();
        }

        addedHeaders.put(name, value);
    }

    public void addPostBodyParam(String name, String value) {
        if (addedPostBodyParams == null) {
            addedPostBodyParams = new HashMap<>();
        }

        addedPostBodyParams.put(name, value);
    }

    public void addPostBodyParam(Map<String, String> params) {
        // Null or empty input leaves addedPostBodyParams untouched, possibly still null.
        if (params != null && params.size() > 0) {
            if (addedPostBodyParams == null) {
                addedPostBodyParams = new HashMap<>();
            }
            addedPostBodyParams.putAll(params);
        }
    }

    public void addQueryParam(String name, String value) {
        if (addedQueryParams == null) {
            addedQueryParams = new HashMap<>();
        }

        addedQueryParams.put(name, value);
    }

    public Map<String, String> getAddedHeaders() {
        return addedHeaders;
    }

    public Map<String, String> getAddedPostBodyParams() {
        return addedPostBodyParams;
    }

    public Map<String, String> getAddedQueryParams() {
        return addedQueryParams;
    }

    public Map<String, String> getHeaders() {
        if (headers == null) {
            Headers okHeaders = okhttpRequest.headers();
            if (okHeaders != null && okHeaders.size() > 0) {
                headers = convertHeaders(okHeaders);
            }
        }
        // Returns an empty map when the request has no headers; the result is read-only either
        // way.
        return headers != null ? Collections.unmodifiableMap(headers) : Collections.<String, String>emptyMap();
    }


    public String getHost() {
        return uri != null ? uri.getHost() : null;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getPostBodyParams() {
        if (postBodyParams == null) {
            postBodyParams = getPostBodyParameters(request);
        }
        return Collections.unmodifiableMap(postBodyParams);
    }

    public Map<String, String> getQueryParams() {
        if (queryParams == null) {
            queryParams = getQueryParameters();
        }

        return Collections.unmodifiableMap(queryParams);
    }

    public String getUrl() {
        return url;
    }

    public String getUrlPath() {
        return uri != null ? uri.getPath() : null;
    }

    public String getUrlWithoutParams() {
        return uri != null ? uri.getHost() + uri.getPath() : null;
    }
}
