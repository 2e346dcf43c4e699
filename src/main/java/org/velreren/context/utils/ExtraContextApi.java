/*
 * Static facade that forwards each call unchanged to CommonParamsBuilder, QyContextUtils, DebugLog
 * or LanguageMode and returns their result, keeping no state of its own.
 */
package org.velreren.context.utils;

import android.content.Context;

import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.mode.LanguageMode;

public class ExtraContextApi {

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private ExtraContextApi() {
    }


    /**
     * Adds no checks or defaults: the builder, context and interface code pass straight through.
     */
    public static StringBuilder appendCommonParams(StringBuilder url, Context protocolContext, int iface) {
        return CommonParamsBuilder.appendCommonParams(url, protocolContext, iface);
    }

    /**
     * 网络安全校验参数
     */
    public static Map<String, String> getNetworkSecurityParams(final Context context) {
        return CommonParamsBuilder.getNetworkSecurityParams(context);
    }

    public static Map<String, String> getSecHeader(final Context context) {
        return QyContextUtils.getSecHeader(context);
    }

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static boolean isListMode(final Context context) {
        return LanguageMode.isListMode(context);
    }

    public static boolean isTaiwanMode() {
        return LanguageMode.isTaiwanMode();
    }

    public static boolean isTraditional() {
        return LanguageMode.isTraditional();
    }

    /**
     * Deprecated overload for callers holding a StringBuffer; it delegates just like the
     * StringBuilder version.
     */
    @Deprecated
    public static StringBuffer appendCommonParams(StringBuffer url, Context protocolContext, int iface){
        return CommonParamsBuilder.appendCommonParams(url, protocolContext, iface);
    }
}
