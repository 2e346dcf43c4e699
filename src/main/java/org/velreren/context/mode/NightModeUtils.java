package org.velreren.context.mode;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Whether the system's dark (night) theme is on.
 */
public class NightModeUtils {

    private NightModeUtils() {
    }

    public static boolean isNightMode(Context context) {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }
}
