/*
 * Static bridge to the TwVip interface held by QYPayManager: each call looks the interface up,
 * forwards its arguments, and when the interface is absent logs under TAG and falls back to a
 * no-op, an empty string or false.
 */
package com.iqiyi.basepay.api.utils;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayTwVipInfoUtils {

    private static final String TAG = "PayTwVipInfoUtils";

    private PayTwVipInfoUtils() {

    }

    public static void setUserBindType(String type) {
        if (QYPayManager.getInstance().getIQYPayTwVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayTwVipInterface().setUserBindType(type);
        } else {
            DbLog.e(TAG, "setUserBindType failed");
        }
    }

    /**
     * The result arrives only through the callback; with no interface registered the callback is
     * never invoked here, so a caller waiting on it gets no answer.
     */
    public static void getUserBindType(PayCallback callback) {
        if (QYPayManager.getInstance().getIQYPayTwVipInterface() != null) {
            QYPayManager.getInstance().getIQYPayTwVipInterface().getUserBindType(callback);
        } else {
            DbLog.e(TAG, "getUserBindType failed");
        }
    }

    public static String getVipDeadline() {
        if (QYPayManager.getInstance().getIQYPayTwVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayTwVipInterface().getVipDeadline();
        }

        DbLog.e(TAG, "getVipDeadline failed");
        return "";
    }

    /**
     * Falls back to false, so a missing interface reads as a VIP that has not expired.
     */
    public static boolean isVipExpired() {
        if (QYPayManager.getInstance().getIQYPayTwVipInterface() != null) {
            return QYPayManager.getInstance().getIQYPayTwVipInterface().isVipExpired();
        }

        DbLog.e(TAG, "isVipExpired failed");
        return false;
    }
}
