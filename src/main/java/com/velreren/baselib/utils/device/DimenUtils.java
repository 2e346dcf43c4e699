package com.velreren.baselib.utils.device;

import android.content.Context;

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * dp conversion (that of UIUtils).
 */
public class DimenUtils {

    private DimenUtils() {
    }

    public static int dipToPx(float dp) {
        return UIUtils.dip2px(dp);
    }
}
