/*
 * Static checks for negative-feedback layout input. Gravity and margin values are normalized with
 * a warning log, and layout ids of 0 or less count as invalid.
 */
package com.iqiyi.qyplayercardview.negativefeedback.util;

import android.view.Gravity;

import org.velreren.android.corejar.debug.DebugLog;

public class Utils {
    private static final String TAG = "Utils";

    public Utils() {
        // All members are static; creating an instance always throws.
        throw new UnsupportedOperationException("Utils can't be initialized");
    }

    public static int checkGravity(int gravity) {
        // Gravity is kept only with both a horizontal and a vertical part. Example: TOP|LEFT is
        // kept, plain LEFT becomes RIGHT.
        if (!Gravity.isHorizontal(gravity) || !Gravity.isVertical(gravity)) {
            DebugLog.w(TAG, "gravity=", gravity, ", is not valid");
            gravity = Gravity.RIGHT;
        }
        return gravity;
    }

    public static int checkMargin(int margin) {
        // Example: -5 becomes 0.
        if(margin <= 0) {
            DebugLog.w(TAG, "margin=", margin, ", is <= 0");
            margin = 0;
        }
        return margin;
    }

    public static boolean isLayoutIdInvalid(int layoutId) {
        return layoutId <= 0;
    }
}
