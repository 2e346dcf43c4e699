package com.velreren.baselib.utils.display;

import android.content.Context;

import com.velreren.baselib.utils.ui.UIUtils;

/**
 * dp conversion (that of UIUtils).
 */
public class ScreenTool {

    private ScreenTool() {
    }

    public static int dipToPx(float dp) {
        return UIUtils.dip2px(dp);
    }
}
