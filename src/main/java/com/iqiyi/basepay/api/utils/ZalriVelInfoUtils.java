/*
 * Forwards user, VIP, login, navigation and sharing requests to the ZalriVel interface registered
 * with QYPayManager. Every method re-reads the interface from the QYPayManager singleton and
 * passes its arguments through unchanged. When the interface is absent, queries log a failure
 * under TAG and return a neutral default (an empty string, 0 or false). Actions only log and do
 * nothing. Callers never see an exception and must allow for a default meaning that no interface
 * is registered.
 */
package com.iqiyi.basepay.api.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.log.DbLog;

public class ZalriVelInfoUtils {

    private static final String TAG = "ZalriVelInfoUtils";

    private ZalriVelInfoUtils() {

    }

    public static String getUserIcon() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().getUserIcon();
        }

        DbLog.e(TAG, "getUserIcon failed");

        return "";
    }

    /**
     * Callers cannot tell a fallback 0 from a 0 returned by the interface itself.
     */
    public static int getUserLoginType() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().getUserLoginType();
        }

        DbLog.e(TAG, "getUserLoginType failed");

        return 0;
    }

    /**
     * The four boolean queries here fall back to false, so an unregistered interface reads as not
     * visible, not in Tw mode, not suspended and not valid.
     */
    public static boolean isAllVisible() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().isAllVisible();
        }

        DbLog.e(TAG, "isAllVisible failed");

        return false;
    }

    public static boolean isTwMode() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().isTwMode();
        }

        DbLog.e(TAG, "isTwMode failed");

        return false;
    }

    public static boolean isVipSuspended() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().isVipSuspended();
        }

        DbLog.e(TAG, "isVipSuspended failed");

        return false;
    }

    public static void toSuspendActivity() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().toSuspendActivity();
        } else {
            DbLog.e(TAG, "toSuspendActivity failed");
        }
    }

    /**
     * With no return value, a missing interface shows up only in the log; the user-info update
     * after payment is then skipped without the caller knowing.
     */
    public static void updateUserInfoAfterPay() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().updateUserInfoAfterPay();
        } else {
            DbLog.e(TAG, "updateUserInfoAfterPay failed");
        }
    }

    public static void toOnlineService(Activity act, String uid) {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().toOnlineService(act, uid);
        } else {
            DbLog.e(TAG, "toOnlineService failed");
        }
    }

    /**
     * Unlike loginByAuth, this needs the caller's Activity, which is passed straight through.
     */
    public static void changeUser(Activity act) {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().changeUser(act);
        } else {
            DbLog.e(TAG, "changeUser failed");
        }
    }

    public static void loginByAuth() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().loginByAuth();
        } else {
            DbLog.e(TAG, "loginByAuth failed");
        }
    }

    public static boolean isVipValid() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().isVipValid();
        }

        DbLog.e(TAG, "isVipValid failed");

        return false;
    }

    public static String getBossPlatform() {
        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            return QYPayManager.getInstance().getIQYZalriVelInterface().getBossPlatform();
        }

        DbLog.e(TAG, "getBossPlatform failed");

        return "";
    }

    /**
     * All seven arguments are forwarded as given and in the same order; no url or id is checked in
     * this layer.
     */
    public static void toShare(Context context, String title, String content, String url, String posterUrl, String albumid, boolean isPlay) {

        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().toShare(context, title, content, url, posterUrl, albumid, isPlay);
        } else {
            DbLog.e(TAG, "toShare failed");
        }
    }

    public static void registerUser(Activity context) {

        if (QYPayManager.getInstance().getIQYZalriVelInterface() != null) {
            QYPayManager.getInstance().getIQYZalriVelInterface().registerUser(context);
        } else {
            DbLog.e(TAG, "registerUser failed");
        }
    }

}
