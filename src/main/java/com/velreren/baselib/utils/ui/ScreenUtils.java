package com.velreren.baselib.utils.ui;

import android.content.Context;

/**
 * Screen size (that of ScreenTool).
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return ScreenTool.getWidth(context);
    }
}
