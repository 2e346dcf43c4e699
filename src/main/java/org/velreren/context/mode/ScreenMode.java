package org.velreren.context.mode;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation checks.
 */
public class ScreenMode {

    private ScreenMode() {
    }

    public static boolean isLandscape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
