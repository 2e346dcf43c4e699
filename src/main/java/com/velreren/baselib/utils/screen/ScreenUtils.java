package com.velreren.baselib.utils.screen;

import android.content.Context;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

/**
 * Screen size and dp conversion (those of ScreenTool and UIUtils).
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return ScreenTool.getWidth(context);
    }

    public static int dip2px(Context context, float dp) {
        return UIUtils.dip2px(context, dp);
    }
}
