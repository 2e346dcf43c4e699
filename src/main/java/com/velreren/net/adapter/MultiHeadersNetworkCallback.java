package com.velreren.net.adapter;

import java.util.List;
import java.util.Map;

/** An INetworkCallback that also gets the response headers, each with all of its values. */
public interface MultiHeadersNetworkCallback<T> extends INetworkCallback<T> {
    void onResponse(T result, Map<String, List<String>> headers);
}
