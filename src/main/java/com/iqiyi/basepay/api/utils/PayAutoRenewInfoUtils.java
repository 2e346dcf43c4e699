/*
 * Static forwarders to the auto-renew interface held by QYPayManager. Each call checks that the
 * interface is present; if not, it logs an error through DbLog and returns an empty fallback.
 */
package com.iqiyi.basepay.api.utils;

import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayAutoRenewInfoUtils {

    private static final String TAG = "PayAutoRenewInfoUtils";

    private PayAutoRenewInfoUtils() {
    }

    /**
     * Returns whatever buffer the interface returns. With no interface it returns a new empty
     * StringBuffer rather than urlParams, so the caller gets back none of the parameters it passed
     * in.
     */
    public static StringBuffer appendCommonParams(Context context, StringBuffer urlParams) {
        if (QYPayManager.getInstance().getIQYPayAutoRenewInterface() != null) {
            return QYPayManager.getInstance().getIQYPayAutoRenewInterface().appendCommonParams(context, urlParams);
        } else {
            DbLog.e(TAG, "appendCommonParams failed");
        }
        return new StringBuffer();
    }

    /**
     * Falls back to "" when no auto-renew interface is set.
     */
    public static String getVipLevel() {
        if (QYPayManager.getInstance().getIQYPayAutoRenewInterface() != null) {
            return QYPayManager.getInstance().getIQYPayAutoRenewInterface().getVipLevel();
        } else {
            DbLog.e(TAG, "getVipLevel failed");
        }
        return "";
    }

    /**
     * Without an interface the play request is dropped after logging.
     */
    public static void toPlay(Context context, String tvid, String albumId) {
        if (QYPayManager.getInstance().getIQYPayAutoRenewInterface() != null) {
            QYPayManager.getInstance().getIQYPayAutoRenewInterface().toPlay(context, tvid, albumId);
        } else {
            DbLog.e(TAG, "toPlay failed");
        }
    }
}
