/*
 * Sends GET and form-encoded POST requests through a supplied OkHttpClient and turns each outcome
 * into a NetworkResponse. Both send methods build a network-only request and pass it to one shared
 * helper. The helper runs the call synchronously and blocks the calling thread until the exchange
 * ends.
 */
package com.iqiyi.qystatistics.network.impl;

import androidx.annotation.NonNull;

import com.iqiyi.qystatistics.util.ErrorReporter;
import com.iqiyi.qystatistics.util.NetworkResponseFactory;
import com.iqiyi.qystatistics.network.INetworkClient;
import com.iqiyi.qystatistics.network.NetworkResponse;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpNetworkClient implements INetworkClient {


    private static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");

    private final OkHttpClient mOkHttpClient;

    /**
     * Rejects null up front, so later calls never fail on a missing client.
     */
    public OkHttpNetworkClient(OkHttpClient okHttpClient) {
        if (okHttpClient == null) {
            throw new IllegalArgumentException("OkHttpClient can not be null!");
        }

        mOkHttpClient = okHttpClient;
    }

    @Override
    @NonNull
    public NetworkResponse sendGet(String url) {
        Request request = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .get()
                .url(url)
                .build();
        return getNetworkResponse(request);
    }

    @Override
    @NonNull
    public NetworkResponse sendPost(String url, String body) {
        Request request = new Request.Builder()
                .cacheControl(CacheControl.FORCE_NETWORK)
                .post(RequestBody.create(CONTENT_TYPE, body))
                .url(url)
                .build();
        return getNetworkResponse(request);
    }

    @NonNull
    private NetworkResponse getNetworkResponse(Request request) {
        Call call = mOkHttpClient.newCall(request);

        try {
            // execute() blocks until the response arrives, and a network failure or cancellation
            // surfaces as IOException.
            Response response = call.execute();
            int code = response.code();
            String message = "";
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // string() reads the whole body into memory. The raw status code is kept whatever
                // it is, so a 404 with a body still gives a NetworkResponse whose isSuccess is
                // false.
                message = responseBody.string();
                return new NetworkResponse(code, message);
            } else {
                // Without a body, the HTTP reason phrase is used as the message.
                message = response.message();
            }
            return new NetworkResponse(code, message);
        } catch (IOException e) {
            // The failure is reported and turned into the factory's error response instead of
            // being thrown, so callers get a value rather than an exception.
            ErrorReporter.report(e);
            return NetworkResponseFactory.createError(null);
        }
    }
}
