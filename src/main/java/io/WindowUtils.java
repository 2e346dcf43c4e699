package io;

import android.app.Activity;

/** The window is held wide (landscape). */
public class WindowUtils {

    public static boolean isWideWindow(Activity activity) {
        return activity != null ? ScreenUtils2.isLandscape(activity) : ScreenUtils2.isLandscape();
    }
}
