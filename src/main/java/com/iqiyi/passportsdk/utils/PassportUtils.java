package com.iqiyi.passportsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.psdk.base.utils.PBModules;
import com.iqiyi.psdk.base.utils.PBUtils;

import org.velreren.android.video.ui.account.util.PassportHelper;

/**
 * Small helpers of the passport SDK's pages: names, versions and url parameters.
 */
public class PassportUtils {

    /** The shown name of a third-party login type (2 Weibo, 4 QQ, 29 WeChat, ...). */
    public static String getLoginTypeName(int loginType) {
        return PL.app().getString(PassportHelper.getNameByLoginType(loginType));
    }

    public static String getVersionName(Context context) {
        return PBUtils.getVersionName(context);
    }

    /** The device's environment info the passport server asks for (envinfo). */
    public static String getEnvInfo(Context context) {
        return PBModules.getEnvinfo();
    }

    /** url with params (a query string without "?") added to its query. */
    public static String appendParams(String url, String params) {
        if (TextUtils.isEmpty(params)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }

    public static String valueOrDefault(String value, String defaultValue) {
        return value != null ? value : defaultValue;
    }
}
