/*
 * Static forwarders to the BaiDu interface held by QYPayManager. Each method checks whether the
 * interface is set. If it is, the call and its result are passed through; if not, an error is
 * logged and the method returns "", null or false, or does nothing. Because this interface is
 * optional in init, these fallbacks apply in normal runs, not only before init.
 */
package com.iqiyi.basepay.api.utils;

import android.content.Context;
import android.os.Parcelable;

import com.iqiyi.basepay.api.PayCallback;
import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class PayBaiDuInfoUtils {

    private static final String TAG = "PayBaiDuInfoUtils";

    private PayBaiDuInfoUtils() {
    }

    /**
     * When the interface is missing, payCallback is never invoked, so a caller waiting on it gets
     * no answer.
     */
    public static void bindBaiDu(PayCallback payCallback) {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaiDuInterface().bindBaiDu(payCallback);
        } else {
            DbLog.e(TAG, "bindBaiDu failed");
        }
    }

    /**
     * Returns "" rather than null when the interface is absent.
     */
    public static String getBaiDuUid() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().getBaiDuUid();
        } else {
            DbLog.e(TAG, "getBaiDuUid failed");
        }
        return "";
    }

    public static String getBaiDuUss() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().getBaiDuUss();
        } else {
            DbLog.e(TAG, "getBaiDuUss failed");
        }
        return "";
    }

    /**
     * Returns null when the interface is absent. The logged text reads "initBaiDuSapi failed", the
     * same as initBaiDuSapi, so that log line can come from either method.
     */
    public static Parcelable getBaiDudAccount() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().getBaiDudAccount();
        } else {
            DbLog.e(TAG, "initBaiDuSapi failed");
        }
        return null;
    }

    /**
     * A missing interface is reported as the SDK not being installed.
     */
    public static boolean hasInstallBaiDuSdk(Context context) {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().hasInstallBaiDuSdk(context);
        } else {
            DbLog.e(TAG, "hasInstallBaiDuSdk failed");
        }
        return false;
    }

    public static void initBaiDuSapi() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaiDuInterface().initBaiDuSapi();
        } else {
            DbLog.e(TAG, "initBaiDuSapi failed");
        }
    }

    /**
     * A missing interface is reported as not logged in.
     */
    public static boolean isBaiDuLogin() {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaiDuInterface().isBaiDuLogin();
        } else {
            DbLog.e(TAG, "isBaiDuLogin failed");
        }
        return false;
    }

    /**
     * All five arguments are passed through in the same order; nothing is checked here.
     */
    public static void loginBaiDu(String displayname, String userName, String phone, String userToken, Context context) {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaiDuInterface().loginBaiDu(displayname, userName, phone, userToken, context);
        } else {
            DbLog.e(TAG, "loginBaiDu failed");
        }
    }

    /**
     * As with bindBaiDu, payCallback is not called when the interface is missing.
     */
    public static void toCustomLogin(String from, PayCallback payCallback) {
        if (QYPayManager.getInstance().getIQYPayBaiDuInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaiDuInterface().toCustomLogin(from, payCallback);
        } else {
            DbLog.e(TAG, "toCustomLogin failed");
        }
    }
}
