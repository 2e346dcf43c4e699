package org.velreren.context.theme;

import android.content.Context;

import org.velreren.context.mode.NightModeUtils;

/**
 * Theme checks.
 */
public class ThemeUtils {

    private ThemeUtils() {
    }

    /** Whether the system dark theme is on. */
    public static boolean isDarkMode(Context context) {
        return NightModeUtils.isNightMode(context);
    }
}
