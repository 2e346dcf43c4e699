package com.velreren.baselib.utils.ui;

import android.content.Context;

/**
 * dp conversion (that of UIUtils).
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static int dp2px(float dp) {
        return UIUtils.dip2px(dp);
    }
}
