/*
 * Sends a pingback request built by CommonPaymentRequestBuilder and ignores the outcome; nothing
 * is sent when the context or the pingback is null.
 */
package com.iqiyi.pay.commonpayment.pingback;

import android.content.Context;

import com.iqiyi.pay.commonpayment.request.CommonPaymentRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

public class CommonPayPingBackHelper {

    public void sendPayPingback(Context context, CommonPayPingBack param) {
        if (context != null && param != null) {
            CommonPaymentRequestBuilder.getCommonPayPingBackReq(context, param).sendRequest(new INetworkCallback<String>() {
                // Both the response and the error are dropped, so the caller gets no result and no
                // error.
                @Override
                public void onResponse(String response) {

                }
                @Override
                public void onErrorResponse(Exception e) {

                }
            });
        }
    }
}
