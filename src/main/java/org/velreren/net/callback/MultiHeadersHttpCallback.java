package org.velreren.net.callback;

import java.util.List;
import java.util.Map;

/**
 * A callback that also receives the response headers, with every value of each header.
 */
public abstract class MultiHeadersHttpCallback<T> implements IHttpCallback<T> {

    public abstract void onResponse(T response, Map<String, List<String>> headers);

    @Override
    public void onResponse(T response) {
        onResponse(response, null);
    }
}
