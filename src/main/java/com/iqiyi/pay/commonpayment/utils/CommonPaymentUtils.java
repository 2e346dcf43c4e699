/*
 * Sends the payment error-code request built from a cashier order, then logs either the failure
 * message or the raw response body under the same tag. Nothing is returned to the caller, and the
 * request runs asynchronously.
 */
package com.iqiyi.pay.commonpayment.utils;

import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.pay.commonpayment.models.CashierPayOrderData;
import com.iqiyi.pay.commonpayment.request.CommonPaymentRequestBuilder;
import com.velreren.net.adapter.INetworkCallback;

public class CommonPaymentUtils {
    private static final String TAG = "CommonPaymentUtils";

    public static void sendErrorCode(CashierPayOrderData orderData) {
        CommonPaymentRequestBuilder.getPayErrorCodeReq(orderData).sendRequest(new INetworkCallback<String>() {
            @Override
            public void onErrorResponse(Exception error) {
                DbLog.e(TAG, error.getMessage());
            }

            @Override
            public void onResponse(String response) {
                DbLog.e(TAG, response);
            }
        });
    }
}
