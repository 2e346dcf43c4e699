package com.iqiyi.passportsdk.interflow;

import android.content.Context;

import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.utils.PsdkUtils;
import com.iqiyi.psdk.base.login.PBLoginMgr;

/**
 * The other side of the logins of the family: this app asking the family's main app for its
 * user. The main app is another program; where it is not installed, each request fails.
 */
public class InterflowSdk {

    /** Whether this app is the family's main app. */
    public static boolean isQiyiPackage(Context context) {
        return context != null && PBLoginMgr.QIYIYS.equals(context.getPackageName());
    }

    /** Whether the family's main app is installed to log in with. */
    public static boolean isIqiyiSupport(Context context) {
        return !isQiyiPackage(context) && PsdkUtils.isAppInstalled(context, PBLoginMgr.QIYIYS);
    }

    /** The main app's user; this app has no channel to it, so the request fails. */
    public static void getIqiyiUserInfo(GetIqiyiUserInfoCallback callback) {
        callback.onFail();
    }

    /** A login key of the main app's user; this app has no channel to it, so the request fails. */
    public static void getInterflowToken(GetInterflowTokenCallback callback) {
        callback.onFail();
    }

    /** Registers this game's signature with the main app; without a channel to it, it fails. */
    public static void gameRegisterSign(GameRegisterSignCallback callback) {
        callback.onFail("the main app is not reachable");
    }

    /** Logs in silently with the main app's user, when it is installed. */
    public static void silentLogin() {
        // without a channel to the main app there is no user to log in with
    }
}
