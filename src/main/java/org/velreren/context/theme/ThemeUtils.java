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

    /** The app's color resource named {@code name}; 0 when there is none. */
    public static int getColor(Context context, String name) {
        if (context == null || name == null || name.length() == 0) {
            return 0;
        }
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        if (id == 0) {
            return 0;
        }
        try {
            return context.getResources().getColor(id);
        } catch (Exception e) {
            return 0;
        }
    }
}
