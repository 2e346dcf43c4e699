/*
 * Static forwarders to the base interface held by QYPayManager. Since init stores nothing unless
 * this interface is non-null, every call forwards after any successful init, and the fallbacks
 * apply only before init. Most getters return "", 0 or false silently with no log. Only
 * isGoogleChannel and the void actions log an error through DbLog. Because the fallback values
 * look like real data, callers cannot tell a missing interface from an empty value.
 */
package com.iqiyi.basepay.api.utils;

import android.app.Activity;
import android.content.Context;

import com.iqiyi.basepay.api.QYPayManager;
import com.iqiyi.basepay.api.bean.QYPayWebviewBean;
import com.iqiyi.basepay.log.DbLog;

public class PayBaseInfoUtils {

    private static final String TAG = "PayBaseInfoUtils";

    private PayBaseInfoUtils() {
    }

    /**
     * Logs and does nothing when the interface is absent; the same applies to changePhone below.
     */
    public static void bindPhone(Activity activity) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().bindPhone(activity);
        } else {
            DbLog.e(TAG, "bindPhone failed");
        }
    }

    public static void changePhone(Activity activity) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().changePhone(activity);
        } else {
            DbLog.e(TAG, "changePhone failed");
        }
    }

    /**
     * Silent "" fallback, with no log entry, unlike the action methods.
     */
    public static String getAgentType() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getAgentType();
        }
        return "";
    }

    public static String getAppId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getAppId();
        }
        return "";
    }

    /**
     * Falls back to 0 without logging.
     */
    public static int getAppType() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getAppType();
        }
        return 0;
    }

    public static String getClientCode() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getClientCode();
        }
        return "";
    }

    public static String getClientVersion() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getClientVersion();
        }
        return "";
    }

    public static String getDfp() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getDfp();
        }
        return "";
    }

    public static String getPtid() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getPtid();
        }
        return "";
    }

    public static String getQQAppId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getQQAppId();
        }
        return "";
    }

    public static String getQiyiId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getQiyiId();
        }
        return "";
    }

    /**
     * Returns "" without logging when the interface is absent, so a caller that uses the key must
     * handle an empty string.
     */
    public static String getRSAKey() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getRSAKey();
        }
        return "";
    }

    public static String getUID() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUID();
        }
        return "";
    }

    /**
     * An empty cookie is returned before init; requests built from it carry no auth value.
     */
    public static String getUserAuthCookie() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserAuthCookie();
        }
        return "";
    }

    /**
     * Reports not logged in when the interface is absent.
     */
    public static boolean getUserIsLogin() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserIsLogin();
        }
        return false;
    }

    public static String getUserName() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserName();
        }
        return "";
    }

    public static String getUserPhone() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getUserPhone();
        }
        return "";
    }

    public static String getWeiXinAppId() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().getWeiXinAppId();
        }
        return "";
    }

    /**
     * Without the interface, debug is treated as off.
     */
    public static boolean isDebug() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().isDebug();
        }
        return false;
    }

    /**
     * The only getter in this class that logs when the interface is missing.
     */
    public static boolean isGoogleChannel() {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            return QYPayManager.getInstance().getIQYPayBaseInterface().isGoogleChannel();
        } else {
            DbLog.e(TAG, "isGoogleChannel failed");
        }
        return false;
    }

    /**
     * fromLogin is passed through unchanged; without the interface no login screen is opened.
     */
    public static void loginUser(Activity activity, boolean fromLogin) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().loginUser(activity, fromLogin);
        } else {
            DbLog.e(TAG, "loginUser failed");
        }
    }

    public static void toRegisterPage(Context context, String phone, String psw) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().toRegisterPage(context, phone, psw);
        } else {
            DbLog.e(TAG, "toRegisterPage failed");
        }
    }

    /**
     * The bean is passed as is; nothing checks it for null here.
     */
    public static void toWebview(Context context, QYPayWebviewBean payWebviewBean) {
        if (QYPayManager.getInstance().getIQYPayBaseInterface() != null) {
            QYPayManager.getInstance().getIQYPayBaseInterface().toWebview(context, payWebviewBean);
        } else {
            DbLog.e(TAG, "toWebview failed");
        }
    }
}
