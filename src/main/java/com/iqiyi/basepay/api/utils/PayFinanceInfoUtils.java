/*
 * Static forwarders to the finance interface held by QYPayManager. It is optional in init, so each
 * call checks for it and logs an error through DbLog instead of acting when it is missing.
 */
package com.iqiyi.basepay.api.utils;

import android.content.Context;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayFinanceInfoUtils {

    private static final String TAG = "PayFinanceInfoUtils";

    private PayFinanceInfoUtils() {
    }

    /**
     * When the interface is missing, payCallback is never invoked, so the caller receives no
     * result.
     */
    public static void toLoginPage(Context context, PayCallback payCallback) {
        if (QYPayManager.getInstance().getIQYPayFinanceInterface() != null) {
            QYPayManager.getInstance().getIQYPayFinanceInterface().toLoginPage(context, payCallback);
        } else {
            DbLog.e(TAG, "toLoginPage failed");
        }
    }

    /**
     * The token is passed through unchecked; when the interface is missing, nothing opens and only
     * an error is logged.
     */
    public static void toPayRegister(Context context, String token) {
        if (QYPayManager.getInstance().getIQYPayFinanceInterface() != null) {
            QYPayManager.getInstance().getIQYPayFinanceInterface().toPayRegister(context, token);
        } else {
            DbLog.e(TAG, "toPayRegister failed");
        }
    }
}
