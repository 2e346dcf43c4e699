/*
 * Mutable holder for one HTTP response, with status, body stream, headers and metadata set through
 * public fields. Setters turn OkHttp Protocol values and URL schemes into short string codes.
 */
package net.sydalor;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;

public class HttpResponse {

    public InputStream body;
    public int statusCode;
    public String protocolVersion = null;
    public String contentType;
    public String contentEncoding;
    public long contentLength;
    public Map<String, List<String>> headers;
    /**
     * Collections.emptyMap is immutable, so callers must assign a new map rather than put into
     * this one.
     */
    public Map<String, String> extras = Collections.emptyMap();
    public String schemeCode;

    public HttpResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Maps HTTP/1.0, 1.1 and 2 to "1.0", "1.1" and "2.0"; any other Protocol constant sets null.
     */
    public void setProtocolVersion(Protocol protocol) {
        switch (protocol) {
            case HTTP_1_0:
                this.protocolVersion = "1.0";
                break;
            case HTTP_1_1:
                this.protocolVersion = "1.1";
                break;
            case HTTP_2:
                this.protocolVersion = "2.0";
                break;
            default:
                this.protocolVersion = null;
                break;
        }
    }

    /**
     * Null or empty input returns early and keeps the previous code; "http" gives "1" and "https"
     * gives "2", ignoring case, and any other scheme sets null.
     */
    public void setSchemeCode(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        if (scheme.equalsIgnoreCase("http")) {
            schemeCode = "1";
        } else if (scheme.equalsIgnoreCase("https")) {
            schemeCode = "2";
        } else {
            schemeCode = null;
        }
    }
    /**
     * Takes the scheme from the request URL, so an https request sets schemeCode to "2".
     */
    public void applyRequestScheme(Request request) {
        setSchemeCode(request.url().scheme());
    }

}
