/*
 * Holds partner channel settings in static fields and publishes them to the shared app context.
 * One overload reads them from the application's manifest meta-data. The other fills them from
 * fixed values chosen by a PartnerType. Both then pass the platform and the two security codes to
 * QyContextUtils.setThirdPartnerParams, and replace the client version through
 * QyContext.setClientVersion when a version is known. Both overloads write the same static fields,
 * which the getters read, so the last initializer to run wins, and a field a call does not assign
 * keeps what an earlier call left.
 */
package org.velreren.android.corejar.strategy;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils2;

import org.velreren.context.QyContext;
import org.velreren.context.constants.AppConstants;
import org.velreren.context.utils.QyContextUtils;

import app.playerlog.PlayerLogger;

public class ThirdPartnerConfig {

    /**
     * Stays null until an initializer assigns it; the getters return the raw field and never load
     * anything themselves.
     */
    public static String thirdPartnerPlatform;
    public static String thirdPartnerSecurityCodeOne;
    public static String thirdPartnerSecurityCodeTwo;
    /**
     * Assigned only for recognised platforms; when non-empty it replaces the client version.
     */
    public static String thirdPartnerVersion;

    public static String getThirdPartnerPlatform() {
        return thirdPartnerPlatform;
    }

    public static String getThirdPartnerSecurityCodeOne() {
        return thirdPartnerSecurityCodeOne;
    }

    public static String getThirdPartnerSecurityCodeTwo() {
        return thirdPartnerSecurityCodeTwo;
    }

    /** 其他渠道信息读取 */
    public static void initThirdPartnerConfiguration(Context context) {
        try {
            // Meta-data is included only because GET_META_DATA is requested; a
            // NameNotFoundException is caught below and leaves every field unchanged.
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // With no meta-data block nothing is assigned or published.
            if (appInfo.metaData == null) {
                return;
            }
            String key = appInfo.metaData.getString("qiyiKey");
            String securityCodeOne = appInfo.metaData.getString("qiyiSecurityOne");
            String securityCodeTwo = appInfo.metaData.getString("qiyiSecurityTwo");
            String platform = appInfo.metaData.getString("qiyiPlatform");
            // Strips a leading prefix: for "qiyi_abc", indexOf finds the underscore at index 4, so
            // substring(5) yields "abc". Values without the prefix, and null or empty values, pass
            // through unchanged.
            if (!TextUtils.isEmpty(securityCodeOne) && securityCodeOne.startsWith("qiyi_")) {
                securityCodeOne = securityCodeOne.substring(securityCodeOne.indexOf("_") + 1);
            }

            if (!TextUtils.isEmpty(securityCodeTwo) && securityCodeTwo.startsWith("qiyi_")) {
                securityCodeTwo = securityCodeTwo.substring(securityCodeTwo.indexOf("_") + 1);
            }

            // A missing meta-data key yields null here, and that null overwrites any earlier
            // value.
            AppConstants.param_mkey_phone = key;
            thirdPartnerPlatform = platform;
            thirdPartnerSecurityCodeOne = securityCodeOne;
            thirdPartnerSecurityCodeTwo = securityCodeTwo;
            // Only these five platforms set a version; any other platform leaves
            // thirdPartnerVersion as an earlier call left it, possibly null.
            if ("GPhone_sdk_oppo".equals(platform)) {
                thirdPartnerVersion = "6.2";
            } else if ("GPhone_trd_kaixun".equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "4.9.3";
            } else if ("GPhone_trd_botaivehi".equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "4.9.1";
            } else if ("GPhone_comic".equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "1.0";
            } else if ("GPhone_player_apk_yingshi".equals(thirdPartnerPlatform)) {
                thirdPartnerVersion = "5.0";
            }

            // 密钥类信息不输出到日志
            PlayerLogger.infoArgsLegacy("qiyippsplay", "thirdPartner", "key = ", "***");
            PlayerLogger.infoArgsLegacy("qiyippsplay", "thirdPartner", "securityCodeOne = ", "***");
            PlayerLogger.infoArgsLegacy("qiyippsplay", "thirdPartner", "securityCodeTwo = ", "***");
            PlayerLogger.infoArgsLegacy("qiyippsplay", "thirdPartner", "platform = ", platform);
            PlayerLogger.infoArgsLegacy("qiyippsplay", "thirdPartner", "thirdPartnerVersion = ", thirdPartnerVersion);

            QyContextUtils.setThirdPartnerParams(thirdPartnerPlatform, thirdPartnerSecurityCodeOne, thirdPartnerSecurityCodeTwo);

            // The client version is replaced only when a version is known, so an unmatched
            // platform keeps whatever client version was already set.
            if (!StringUtils2.isNullOrEmpty(thirdPartnerVersion)) {
                QyContext.setClientVersion(thirdPartnerVersion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (PlayerLogger.isDebugBuild()) {
                e.printStackTrace();
            }
        }
    }

    /** 其他渠道信息读取 */
    public static void initThirdPartnerConfiguration(PartnerType type) {
        // A type that matches neither branch assigns nothing, yet the current field values,
        // possibly null, are still published below.
        if (PartnerType.XiaoMi_PLugin_SDK == type) {
            AppConstants.param_mkey_phone = "PLACEHOLDER_XIAOMI_PLUGIN_KEY";
            thirdPartnerPlatform = "GPhone_player_apk_xiaomi";
            thirdPartnerSecurityCodeOne = "PLACEHOLDER_XIAOMI_SECURITY_ONE";
            thirdPartnerSecurityCodeTwo = "PLACEHOLDER_XIAOMI_SECURITY_TWO";
            thirdPartnerVersion = "5.1";
        } else if (PartnerType.SJ_BAIDU_PLAYER_APK == type) {
            AppConstants.param_mkey_phone = "PLACEHOLDER_BAIDU_PLAYER_KEY";
            thirdPartnerPlatform = "GPhone_player_apk_baidu";
            thirdPartnerSecurityCodeOne = "PLACEHOLDER_BAIDU_SECURITY_ONE";
            thirdPartnerSecurityCodeTwo = "PLACEHOLDER_BAIDU_SECURITY_TWO";
            thirdPartnerVersion = "5.0";
        }
        // Unlike the Context overload, this one applies the version before it publishes the
        // partner parameters.
        if (!StringUtils2.isNullOrEmpty(thirdPartnerVersion)) {
            QyContext.setClientVersion(thirdPartnerVersion);
        }
        QyContextUtils.setThirdPartnerParams(thirdPartnerPlatform, thirdPartnerSecurityCodeOne, thirdPartnerSecurityCodeTwo);
    }
}
