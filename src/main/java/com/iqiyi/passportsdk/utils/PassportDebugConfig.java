package com.iqiyi.passportsdk.utils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.font.FontSizeHelper;
import org.velreren.context.font.FontUtils;

/**
 * The debug state and the font settings the passport pages follow: debug is the app's debug
 * log switch; text sizes follow the user's font size level.
 */
public class PassportDebugConfig {

    public static boolean isDebug() {
        return DebugLog.isDebug();
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    /** Large text: the user chose an extra large (or elder) font size. */
    public static boolean isLargeTextMode() {
        return FontUtils.isExtraLargeFont();
    }

    /** Whether the configured base font sizes apply: any level above standard. */
    public static boolean isBaseFontSizeEnabled() {
        FontSizeHelper.FontSizeLevel level = FontSizeHelper.getCurrentFontSize();
        return level != null && level != FontSizeHelper.FontSizeLevel.STANDARD;
    }

    /** The size configured for the font key at the current level. */
    public static float getFloatValue(String key) {
        return FontUtils.getFontSize(key);
    }
}
