package com.velreren.baselib.utils.display;

import android.content.Context;

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * dp conversion (that of UIUtils).
 */
public class DensityUtils {

    private DensityUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }

    public static int dipToPx(float dp) {
        return UIUtils.dip2px(dp);
    }
}
