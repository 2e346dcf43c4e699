package com.velreren.baselib.utils.ui;

import android.graphics.Color;
import android.view.View;

/**
 * Paints a view's background in a colour with a given alpha.
 */
public class BgColorUtils {

    private BgColorUtils() {
    }

    /** {@code alpha} is 0 (transparent) to 255 (opaque). */
    public static void setBgColorAlpha(View view, int alpha, int color) {
        if (view == null) {
            return;
        }
        int a = Math.max(0, Math.min(255, alpha));
        view.setBackgroundColor(Color.argb(a, Color.red(color), Color.green(color), Color.blue(color)));
    }
}
