package com.iqiyi.qystatistics.util;

import com.iqiyi.qystatistics.network.NetworkResponse;

/** Makes the responses the network clients hand back when a request did not get an HTTP answer. */
public final class NetworkResponseFactory {

    /** The code of a request that failed before any HTTP status came back; never a success. */
    public static final int ERROR_CODE = -1;

    private NetworkResponseFactory() {
    }

    /** A failed response carrying message (null for none). */
    public static NetworkResponse createError(String message) {
        return new NetworkResponse(ERROR_CODE, message);
    }
}
