/*
 * Adds a url and a header map, both exposed through getters, to ResourceLoader.Task. The
 * constructor passes nulls and zero to the parent.
 */
package storage.resource;

import java.util.Map;

public class RequestInfo extends ResourceLoader.Task {
    private Map<String, String> headers;
    private String url;

    protected RequestInfo() {
        super(null, null, null, 0L);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }
}
