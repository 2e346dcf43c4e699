/*
 * Sends one pingback URL as a GET request that expects a String response, and resends it from the
 * error callback when an attempt fails. The resend flag is per instance and is cleared by the
 * first success or failure, so later failures are only logged.
 */
package com.velreren.plugin.qimo.pingback;

import com.velreren.plugin.qimo.DebugLog;

import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class QimoPingback {
    private String mRequestUrl;
    public static final String TAG = "QimoPingBack";

    public QimoPingback(String url) {
        mRequestUrl = url;
    }

    // allows a single resend after the first failure
    private boolean mIsSendPingback = true;

    public void send() {
        // The request itself does no retries, so the only resend is the one made from the error
        // callback below.
        Request request = new Request.Builder().url(mRequestUrl).maxRetry(0).method(Request.Method.GET).build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.d(TAG, "pingback failed>>" + mRequestUrl);
                if (mIsSendPingback) {
                    send();
                }
                mIsSendPingback = false;
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                DebugLog.d(TAG, "pingback success>>" + mRequestUrl);
                mIsSendPingback = false;
            }
        });
    }

}
