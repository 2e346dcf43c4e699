package org.velreren.context.mode;

import java.util.Locale;

/**
 * The current area mode and system language. The app runs in the mainland area; the language
 * follows the device locale (zh-TW, zh-HK and zh-Hant count as traditional).
 */
public class ModeContext {

    private static AreaMode.Mode sAreaMode = AreaMode.Mode.ZH;

    private ModeContext() {
    }

    public static AreaMode.Mode getAreaMode() {
        return sAreaMode;
    }

    public static AreaMode getAreaModeData() {
        return new AreaMode(getAreaMode(), getSysLang());
    }

    public static AreaMode.Lang getSysLang() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        if ("TW".equalsIgnoreCase(country)) {
            return AreaMode.Lang.TW;
        }
        if ("HK".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
            return AreaMode.Lang.HK;
        }
        if ("zh".equals(locale.getLanguage()) && locale.toString().contains("Hant")) {
            return AreaMode.Lang.TW;
        }
        return AreaMode.Lang.CN;
    }

    /** "zh_CN", "zh_TW" or "zh_HK". */
    public static String getSysLangString() {
        return "zh_" + getSysLang().name();
    }

    public static boolean isTaiwanMode() {
        return getAreaMode() == AreaMode.Mode.TW;
    }

    public static boolean isTraditional() {
        AreaMode.Lang lang = getSysLang();
        return lang == AreaMode.Lang.TW || lang == AreaMode.Lang.HK;
    }

    /** The short-video-only PPS mode belongs to another app; this app never runs in it. */
    public static boolean isPPSShortVideoMode() {
        return false;
    }

    /** The AB layout experiment's B side is not part of this app. */
    public static boolean isAbModeB() {
        return false;
    }

    /** Area and script for pingbacks: "cn_s", "cn_t", "tw_s" or "tw_t". */
    public static String getPingbackMode() {
        return (isTaiwanMode() ? "tw" : "cn") + "_" + (isTraditional() ? "t" : "s");
    }

    /** The pingback "mod" value; the same as getPingbackMode(). */
    public static String getMode() {
        return getPingbackMode();
    }

    /** The area mode for mainland-only parameters: always the mainland code "cn". */
    public static String getAreaModeString4CN() {
        return isTaiwanMode() ? "tw" : "cn";
    }
}
