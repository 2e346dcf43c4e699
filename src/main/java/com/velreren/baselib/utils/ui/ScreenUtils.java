package com.velreren.baselib.utils.ui;

import android.content.Context;
import android.graphics.Point;

/**
 * Screen size (that of ScreenTool).
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getWidth(Context context) {
        return ScreenTool.getWidth(context);
    }

    /** Fills {@code outSize} with the display's size in pixels. */
    public static void getScreenSize(Context context, Point outSize) {
        UIUtils.getScreenSize(context, outSize);
    }

    public static int dipToPx(float dp) {
        return UIUtils.dipToPx(dp);
    }
}
