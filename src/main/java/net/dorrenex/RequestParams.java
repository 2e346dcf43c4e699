/*
 * Mutable holder for a request's URL, name and header map. getHeaders returns the stored map
 * itself, and setHeaders replaces it, possibly with null.
 */
package net.dorrenex;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    String url;
    String name;
    Map<String, String> headers = new HashMap<>();

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
