/*
 * Exposes static accessors for pingback values supplied by whatever pingback interface the host
 * has registered with QYPayManager. Each method fetches that interface from the QYPayManager
 * singleton on every call, so a registration made later takes effect on the next call, and
 * forwards to the method of the same name. When no interface is registered, the method logs a
 * failure under TAG and returns an empty string rather than null.
 */
package com.iqiyi.basepay.api.utils;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayPingbackInfoUtils {

    /**
     * Log tag shared by every failure message in this class.
     */
    private static final String TAG = "PayPingbackInfoUtils";

    /**
     * Private so that the class is used only through its static methods.
     */
    private PayPingbackInfoUtils() {

    }

    /**
     * An empty result is ambiguous: it is also the fallback when nothing is registered, and only
     * the error log tells the two cases apart.
     */
    public static String getDe() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getDe();
        }

        DbLog.e(TAG, "getDe failed");

        return "";
    }

    public static String getHu() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getHu();
        }

        DbLog.e(TAG, "getHu failed");

        return "";
    }

    public static String getKey() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getKey();
        }

        DbLog.e(TAG, "getKey failed");

        return "";
    }

    public static String getMode() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getMode();
        }

        DbLog.e(TAG, "getMode failed");

        return "";
    }

    public static String getP1() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getP1();
        }

        DbLog.e(TAG, "getP1 failed");

        return "";
    }

    public static String getQiyiIdV2() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getQiyiIdV2();
        }

        DbLog.e(TAG, "getQiyiIdV2 failed");

        return "";
    }

    public static String getBIqid() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getBIqid();
        }

        DbLog.e(TAG, "getBIqid failed");

        return "";
    }

    public static String getIqid() {
        if (QYPayManager.getInstance().getIQYPayPingbackInterface() != null) {
            return QYPayManager.getInstance().getIQYPayPingbackInterface().getIqid();
        }

        DbLog.e(TAG, "getIqid failed");

        return "";
    }
}
