package io;

import android.app.Activity;

/**
 * Applies a page's screen orientation (an ActivityInfo.SCREEN_ORIENTATION_* value).
 */
public class ThemeCallbacks {

    public static void applyTheme(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            // Android 8.0 refuses a fixed orientation for translucent pages; they keep the one they have.
        }
    }
}
