package org.velreren.basecore.utils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen facts.
 */
public class ScreenTool {

    public static int getScreenDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static boolean isLandScape(Context context) {
        return context != null
                && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
