package org.velreren.context.mode;

import android.content.Context;

/**
 * Mode checks on a context.
 */
public class ContextUtils {

    private ContextUtils() {
    }

    public static boolean isDarkMode(Context context) {
        return NightModeUtils.isNightMode(context);
    }
}
