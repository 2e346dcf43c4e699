package org.velreren.context.mode;

import android.content.Context;

/**
 * Language and edition checks for requests and UI. This app has a single edition (the mainland
 * standard one), so the checks for other editions are false and the language follows the system.
 */
public class LanguageMode {

    private static final LanguageMode INSTANCE = new LanguageMode();

    private LanguageMode() {
    }

    public static LanguageMode getInstance() {
        return INSTANCE;
    }

    // ---- area ----

    public static boolean isTaiwanMode() {
        return ModeContext.isTaiwanMode();
    }

    public static boolean isTaiwan() {
        return ModeContext.isTaiwanMode();
    }

    public static boolean isMainlandMode() {
        return !ModeContext.isTaiwanMode();
    }

    public static boolean isOutsideMainland() {
        return ModeContext.isTaiwanMode();
    }

    // ---- script ----

    public static boolean isTraditional() {
        return ModeContext.isTraditional();
    }

    public static boolean isTraditionalChinese() {
        return ModeContext.isTraditional();
    }

    public static boolean isSimplified() {
        return !ModeContext.isTraditional();
    }

    public static boolean isSimplifiedChinese() {
        return !ModeContext.isTraditional();
    }

    /** Traditional-script UI counts as the alternate language. */
    public static boolean isAltLanguage(Context context) {
        return ModeContext.isTraditional();
    }

    public static boolean isAlternateMode(Context context) {
        return ModeContext.isTraditional();
    }

    /** "zh_CN" or "zh_TW". */
    public static String getLanguage() {
        return ModeContext.isTraditional() ? "zh_TW" : "zh_CN";
    }

    public static String getLang() {
        return getLanguage();
    }

    public static String getAppLang() {
        return getLanguage();
    }

    public static String getInteractLang() {
        return getLanguage();
    }

    /** "cn_s", "cn_t", "tw_s" or "tw_t". */
    public static String getMode() {
        return ModeContext.getPingbackMode();
    }

    public static String getCurrentMode() {
        return getMode();
    }

    public static String getCurrent() {
        return getMode();
    }

    public static String getLocalMod() {
        return getMode();
    }

    public static String getLongyuanMod() {
        return getMode();
    }

    public static String getAppLm() {
        return getMode();
    }

    public static String getModeName() {
        return getMode();
    }

    // ---- editions this app does not have ----

    public static boolean isRestrictedMode() {
        return false;
    }

    public static boolean isLimitedMode() {
        return false;
    }

    public static boolean isSpecialMode() {
        return false;
    }

    public static boolean isLiteMode() {
        return false;
    }

    public static boolean isInternalMode() {
        return false;
    }

    public static boolean isListMode(Context context) {
        return false;
    }

    public static boolean isAdDisabled() {
        return false;
    }

    /** Decoder threads for the player: the device's processor count. */
    public static int getMaxCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
