package com.velreren.baselib.utils.device;

import android.content.Context;

/**
 * Screen size (that of ui.ScreenTool).
 */
public class ScreenTool {

    private ScreenTool() {
    }

    public static int getWidth(Context context) {
        return com.velreren.baselib.utils.ui.ScreenTool.getWidth(context);
    }
}
