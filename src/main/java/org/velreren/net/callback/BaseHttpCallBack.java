package org.velreren.net.callback;

import java.util.Map;

/**
 * A callback that also receives the response headers (last value of each header).
 */
public abstract class BaseHttpCallBack<T> implements IHttpCallback<T> {

    public abstract void onResponse(T response, Map<String, String> headers);

    @Override
    public void onResponse(T response) {
        onResponse(response, null);
    }
}
