/*
 * Static access point for common player parameters, backed by one ICommonParameter installed
 * through setCommonParameterWrapper. Until one is set, every getter returns a fallback: an empty
 * string, CN for the language and ZH for the mode. The wrapper is a plain static field, so it
 * should be installed before players read parameters, and each getter reads it at call time.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import org.velreren.context.mode.AreaMode;

public class PlayerCommonParameterHelper {
    /**
     * Shared by all callers in the process; the last value set replaces any earlier one.
     */
    private static ICommonParameter sCommonParameterWrapper;

    public static String getADPlayerID() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getADPlayerID();
    }

    public static AreaMode.Lang getAreaLang() {
        if (sCommonParameterWrapper == null) {
            return AreaMode.Lang.CN;
        }
        return sCommonParameterWrapper.getAreaLang();
    }

    public static AreaMode.Mode getAreaMode() {
        if (sCommonParameterWrapper == null) {
            return AreaMode.Mode.ZH;
        }
        return sCommonParameterWrapper.getAreaMode();
    }

    public static String getBossPlatformCode() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getBossPlatformCode();
    }

    public static String getClientType() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getClientType();
    }

    public static String getDfp() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getDfp();
    }

    public static String getLiveNet6PathFromPluginCenter() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getLiveNet6PathFromPluginCenter();
    }

    public static String getLocalMod() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getLocalMod();
    }

    public static String getPlatformId() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getPlatformId();
    }

    public static String getPlayerID() {
        if (sCommonParameterWrapper == null) {
            return "";
        }
        return sCommonParameterWrapper.getPlayerID();
    }

    /**
     * Unlike the traffic and widget helpers, this accepts null, which returns every getter to its
     * fallback value.
     */
    public static void setCommonParameterWrapper(
            ICommonParameter sCommonParameterWrapper) {
        PlayerCommonParameterHelper.sCommonParameterWrapper = sCommonParameterWrapper;
    }
}
