/*
 * Handles third-party payment errors in two ways. showErrorToast decides whether a result code is
 * intercepted, showing a toast for some codes. sendErrorCode posts a report built by
 * PayErrorCodeRequest and only logs the outcome.
 */
package com.iqiyi.basepay.errorCode;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.basepay.R;
import com.iqiyi.basepay.log.DbLog;
import com.iqiyi.basepay.toast.PayToast;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;

public class PaySendErrorCodeUtil {
    private static final String TAG = "PaySendErrorCodeUtil";

    private static final String QQ_CANCEL_PAY = "-1";
    private static final String WX_CANCEL_PAY = "-2";
    private static final String BC_CANCEL_PAY = "-199";

    /**
     * 第三方发生错误时显示错误的Toast
     * @param errorCode 错误码
     * @return 错误是否被拦截，如果返回true说明错误被拦截，不用再处理自动跳转了
     */
    public static boolean showErrorToast(Context context, String errorCode) {
        // "6001", QQ_CANCEL_PAY and WX_CANCEL_PAY show the generic third-party error toast and
        // return true. BC_CANCEL_PAY returns true without a toast. Any other code, including null,
        // returns false.
        if (TextUtils.equals(errorCode, "6001") ||
                TextUtils.equals(errorCode, QQ_CANCEL_PAY) ||
                TextUtils.equals(errorCode, WX_CANCEL_PAY)) {
            PayToast.showCustomToast(context, context.getString(R.string.p_third_pay_error));
            return true;
        }
        return TextUtils.equals(errorCode, BC_CANCEL_PAY);
    }

    /**
     * 上报错误码
     */
    public static void sendErrorCode(PayErrorCodeBean bean) {
        HttpRequest<String> request = PayErrorCodeRequest.getPayErrorCodeReq(bean);
        // The outcome arrives only through this callback: both the response body and the error
        // message go to DbLog.e, and nothing is retried or reported back to the caller.
        request.sendRequest(new INetworkCallback<String>() {
            @Override
            public void onErrorResponse(Exception e) {
                DbLog.e(TAG, e.getMessage());
            }

            @Override
            public void onResponse(String s) {
                DbLog.e(TAG, s);
            }
        });
    }
}
