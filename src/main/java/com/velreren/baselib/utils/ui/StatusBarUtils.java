package com.velreren.baselib.utils.ui;

import android.content.Context;

/**
 * Status bar height (that of ScreenTool).
 */
public class StatusBarUtils {

    private StatusBarUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        return ScreenTool.getStatusBarHeight(context);
    }
}
