package com.velreren.baselib.utils.display;

import android.content.Context;

import com.velreren.baselib.utils.ui.ScreenTool;
import com.velreren.baselib.utils.ui.UIUtils;

/**
 * Screen size and dp conversion (those of ScreenTool and UIUtils).
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int dipToPx(float dp) {
        return UIUtils.dip2px(dp);
    }

    public static int getWidth(Context context) {
        return ScreenTool.getWidth(context);
    }

    public static int getHeight(Context context) {
        return ScreenTool.getHeight(context);
    }
}
