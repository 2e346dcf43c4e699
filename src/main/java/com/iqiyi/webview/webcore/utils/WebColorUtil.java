package com.iqiyi.webview.webcore.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

/**
 * The colors of the web container's own views (navigation bar, empty page), following the app's
 * night mode.
 */
public final class WebColorUtil {

    private static final int BACKGROUND_LIGHT = Color.WHITE;
    private static final int BACKGROUND_DARK = Color.parseColor("#FF191919");
    private static final int TEXT_LIGHT = Color.parseColor("#FF333333");
    private static final int TEXT_DARK = Color.parseColor("#FFE6E6E6");

    private WebColorUtil() {
    }

    /** Whether the context's configuration is in night mode (false for a null context). */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getThemeBackgroundColor(Context context) {
        return isNightMode(context) ? BACKGROUND_DARK : BACKGROUND_LIGHT;
    }

    public static int getThemeTextColor(Context context) {
        return isNightMode(context) ? TEXT_DARK : TEXT_LIGHT;
    }
}
