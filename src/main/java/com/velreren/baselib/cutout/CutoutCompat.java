package com.velreren.baselib.cutout;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

/**
 * Whether the screen has a display cutout (notch).
 */
public class CutoutCompat {

    private CutoutCompat() {
    }

    /** From the view's window insets (Android 9 and later). */
    public static boolean hasCutout(View view) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static boolean hasCutoutifApiUpperP(Activity activity) {
        return activity != null && activity.getWindow() != null
                && hasCutout(activity.getWindow().getDecorView());
    }

    /** Before Android 9 there is no platform cutout API, so no cutout is reported. */
    public static boolean hasCutoutLowerP(Context context) {
        return false;
    }
}
