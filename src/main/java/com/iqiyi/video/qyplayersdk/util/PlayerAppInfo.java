/*
 * Static access point for app identity and mode. Package-name constants, huiduVersion and the
 * channel key are read when the class loads. Process name, lite and internal language mode and
 * tablet detection are passed through from context utilities on each call.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import org.velreren.context.QyContext;
import org.velreren.context.mode.LanguageMode;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.ProcessUtil;
import org.velreren.context.utils.QyContextUtils;

public class PlayerAppInfo {

    public static final String PPS_PACKAGE = ApkInfoUtil.PPS_PACKAGE_NAME;
    public static final String QIYI_PACKAGE = ApkInfoUtil.QIYI_PACKAGE_NAME;
    public static final String PAOPAO_PACKAGE = ApkInfoUtil.PAOPAO_PACKAGE_NAME;

    /**
     * Read once at class load, so later changes in QyContext are not seen here.
     */
    public static final String huiduVersion = QyContext.getHuiduVersion();

    /**
     * Not final, so it can be reassigned. UrlParamBuilder sends its current value as app_k.
     */
    public static String appChannelKey = QyContext.getAppChannelKey();

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getProcessName() {
        return ProcessUtil.getProcessName();
    }

    public static boolean isLiteMode() {
        return LanguageMode.isLiteMode();
    }

    public static boolean isTabletDevice() {
        return QyContextUtils.isTablet();
    }

    public static boolean isInternalMode() {
        return LanguageMode.isInternalMode();
    }
}
