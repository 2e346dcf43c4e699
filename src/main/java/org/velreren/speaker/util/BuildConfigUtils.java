package org.velreren.speaker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

/**
 * The values that differ between the app's device builds (channel, keys, screen and feature flags).
 * loadBuildConfig reads them from the manifest's application meta-data ("speaker.*" entries); an
 * entry that is absent keeps the generic build's value.
 */
public class BuildConfigUtils {

    private static final String TAG = "BuildConfigUtils";

    /** Which partner channel this build is for: 0 for the generic build, 1 to 7 for the channel keys. */
    private static int sChannelIndex = 0;
    private static String sChannelKey = "";
    private static String sKey = "";
    private static String sBuildTime = "";
    private static int sOrientation = 0;

    /** The pay fv (entrance) code sent with purchases. */
    public static String fv = "";
    /** True when the build ships 64-bit native libraries. */
    public static boolean arm64 = false;

    private static boolean sPortrait = false;
    private static boolean sDuerOS = false;
    private static boolean sXiaoAi = false;
    private static boolean sXiaoAiSmallOn = false;
    private static boolean sYunmi = false;
    private static boolean sSmallSpeaker = false;
    private static boolean sSmallScreenSpeaker = false;
    private static boolean sLowResolution = false;
    private static boolean sHdDevice = false;
    private static boolean sFeatureDisabled = false;
    private static boolean sTextOnlyLogin = false;
    private static boolean sUseQibbubleSdk = false;
    private static boolean sVrForceDisabled = false;
    private static boolean sIgnoreAlertText = false;
    private static boolean sDolbyTipDisabled = false;
    private static boolean sEnableTts = true;

    private BuildConfigUtils() {
    }

    public static void loadBuildConfig() {
        Context context = QyContext.getAppContext();
        if (context == null) {
            return;
        }
        Bundle meta = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            meta = info.metaData;
        } catch (Exception e) {
            DebugLog.e(TAG, "loadBuildConfig: ", e);
        }
        if (meta == null) {
            return;
        }
        sChannelIndex = meta.getInt("speaker.channel_index", sChannelIndex);
        sChannelKey = meta.getString("speaker.channel_key", sChannelKey);
        sKey = meta.getString("speaker.key", sKey);
        sBuildTime = meta.getString("speaker.build_time", sBuildTime);
        sOrientation = meta.getInt("speaker.orientation", sOrientation);
        fv = meta.getString("speaker.fv", fv);
        arm64 = meta.getBoolean("speaker.arm64", arm64);
        sPortrait = meta.getBoolean("speaker.portrait", sPortrait);
        sDuerOS = meta.getBoolean("speaker.dueros", sDuerOS);
        sXiaoAi = meta.getBoolean("speaker.xiaoai", sXiaoAi);
        sXiaoAiSmallOn = meta.getBoolean("speaker.xiaoai_small", sXiaoAiSmallOn);
        sYunmi = meta.getBoolean("speaker.yunmi", sYunmi);
        sSmallSpeaker = meta.getBoolean("speaker.small_speaker", sSmallSpeaker);
        sSmallScreenSpeaker = meta.getBoolean("speaker.small_screen_speaker", sSmallScreenSpeaker);
        sLowResolution = meta.getBoolean("speaker.low_resolution", sLowResolution);
        sHdDevice = meta.getBoolean("speaker.hd_device", sHdDevice);
        sFeatureDisabled = meta.getBoolean("speaker.feature_disabled", sFeatureDisabled);
        sTextOnlyLogin = meta.getBoolean("speaker.text_only_login", sTextOnlyLogin);
        sUseQibbubleSdk = meta.getBoolean("speaker.use_qibbuble_sdk", sUseQibbubleSdk);
        sVrForceDisabled = meta.getBoolean("speaker.vr_force_disabled", sVrForceDisabled);
        sIgnoreAlertText = meta.getBoolean("speaker.ignore_alert_text", sIgnoreAlertText);
        sDolbyTipDisabled = meta.getBoolean("speaker.dolby_tip_disabled", sDolbyTipDisabled);
        sEnableTts = meta.getBoolean("speaker.enable_tts", sEnableTts);
    }

    /** Reads the build values again, e.g. after the player process started. */
    public static void syncConfig() {
        loadBuildConfig();
    }

    public static void logVersionInfo() {
        DebugLog.i(TAG, "version: ", QyContext.getClientVersion(QyContext.getAppContext()),
                ", channel: ", sChannelIndex, "/", sChannelKey, ", build time: ", sBuildTime);
    }

    public static String getChannelKey() {
        return sChannelKey;
    }

    public static String getKey() {
        return sKey;
    }

    public static String getFv() {
        return fv;
    }

    public static String getBuildTime() {
        return sBuildTime;
    }

    public static int getOrientation() {
        return sOrientation;
    }

    public static boolean isChannelKeyOne() {
        return sChannelIndex == 1;
    }

    public static boolean isChannelKeyTwo() {
        return sChannelIndex == 2;
    }

    public static boolean isChannelKeyThree() {
        return sChannelIndex == 3;
    }

    public static boolean isChannelKeyFour() {
        return sChannelIndex == 4;
    }

    public static boolean isChannelKeyFive() {
        return sChannelIndex == 5;
    }

    public static boolean isChannelKeySix() {
        return sChannelIndex == 6;
    }

    public static boolean isChannelKeySeven() {
        return sChannelIndex == 7;
    }

    public static boolean isPortrait() {
        return sPortrait;
    }

    public static boolean isDuerOS() {
        return sDuerOS;
    }

    public static boolean isXiaoAi() {
        return sXiaoAi;
    }

    public static boolean isXiaoAiSmallOn() {
        return sXiaoAiSmallOn;
    }

    public static boolean isYunmi() {
        return sYunmi;
    }

    public static boolean isSmallSpeaker() {
        return sSmallSpeaker;
    }

    public static boolean isSmallScreenSpeaker() {
        return sSmallScreenSpeaker;
    }

    public static boolean isLowResolution() {
        return sLowResolution;
    }

    public static boolean isHdDevice() {
        return sHdDevice;
    }

    public static boolean isFeatureDisabled() {
        return sFeatureDisabled;
    }

    public static boolean isTextOnlyLogin() {
        return sTextOnlyLogin;
    }

    public static boolean isUseQibbubleSdk() {
        return sUseQibbubleSdk;
    }

    public static boolean isVrForceDisabled() {
        return sVrForceDisabled;
    }

    public static boolean isIgnoreAlertText() {
        return sIgnoreAlertText;
    }

    public static boolean isIgonreAlearText() {
        return isIgnoreAlertText();
    }

    public static boolean isDolbyTipDisabled() {
        return sDolbyTipDisabled;
    }

    public static boolean isEnableTts() {
        return sEnableTts;
    }
}
