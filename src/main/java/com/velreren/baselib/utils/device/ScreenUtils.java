package com.velreren.baselib.utils.device;

import android.content.Context;

import com.velreren.baselib.utils.ui.ScreenTool;

/**
 * Screen size (that of ScreenTool).
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return ScreenTool.getWidth(context);
    }

    public static int getHeight(Context context) {
        return ScreenTool.getHeight(context);
    }
}
