package io;

import android.content.Context;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }
}
