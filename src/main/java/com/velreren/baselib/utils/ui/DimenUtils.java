package com.velreren.baselib.utils.ui;

import android.content.Context;

/**
 * dp conversion and status bar height (those of UIUtils and ScreenTool).
 */
public class DimenUtils {

    private DimenUtils() {
    }

    public static int dipToPx(float dp) {
        return UIUtils.dip2px(dp);
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenTool.getStatusBarHeight(context);
    }
}
