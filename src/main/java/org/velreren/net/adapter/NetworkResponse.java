package org.velreren.net.adapter;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the network returned for one request: status, headers and the body as bytes, text or an
 * unread stream.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final String stringContent;
    /** The unread body of a stream request; its reader must close it. */
    public final InputStream content;
    public final Map<String, String> headers;
    public final Map<String, List<String>> multiHeaders;
    public final boolean notModified;
    public final long networkTimeMs;
    public final long contentLength;
    /** "1" for http, "2" for https. */
    public final String protocolType;
    /** "1.0", "1.1" or "2.0". */
    public final String httpVersion;
    public final String contentEncoding;
    /** The url that answered, after redirects. */
    public String finalUrl;

    private NetworkResponse(int statusCode, byte[] data, String stringContent, InputStream content,
                            Map<String, String> headers, boolean notModified, long networkTimeMs, long contentLength,
                            String protocolType, String httpVersion, Map<String, List<String>> multiHeaders,
                            String contentEncoding) {
        this.statusCode = statusCode;
        this.data = data;
        this.stringContent = stringContent;
        this.content = content;
        this.headers = headers != null ? headers : Collections.<String, String>emptyMap();
        this.notModified = notModified;
        this.networkTimeMs = networkTimeMs;
        this.contentLength = contentLength;
        this.protocolType = protocolType;
        this.httpVersion = httpVersion;
        this.multiHeaders = multiHeaders;
        this.contentEncoding = contentEncoding;
    }

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers, boolean notModified,
                           long networkTimeMs, String schemeCode, String protocolVersion,
                           Map<String, List<String>> multiHeaders, String contentEncoding) {
        this(statusCode, data, null, null, headers, notModified, networkTimeMs, data == null ? 0 : data.length,
                schemeCode, protocolVersion, multiHeaders, contentEncoding);
    }

    public NetworkResponse(int statusCode, String stringContent, Map<String, String> headers, boolean notModified,
                           long networkTimeMs, long contentLength, String schemeCode, String protocolVersion,
                           Map<String, List<String>> multiHeaders, String contentEncoding) {
        this(statusCode, null, stringContent, null, headers, notModified, networkTimeMs, contentLength,
                schemeCode, protocolVersion, multiHeaders, contentEncoding);
    }

    public NetworkResponse(int statusCode, InputStream content, Map<String, String> headers, boolean notModified,
                           long networkTimeMs, long contentLength, Map<String, List<String>> multiHeaders,
                           String contentEncoding) {
        this(statusCode, null, null, content, headers, notModified, networkTimeMs, contentLength,
                null, null, multiHeaders, contentEncoding);
    }

    public boolean isSuccess() {
        return statusCode >= 200 && statusCode < 300 || statusCode == 304;
    }
}
