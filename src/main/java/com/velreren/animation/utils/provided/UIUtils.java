package com.velreren.animation.utils.provided;

import android.content.Context;

import org.teldetix.video.tools.PlayerDeviceUtils;

/** Screen helpers the popup windows use, on the app's own device helpers. */
public class UIUtils {

    /** The status bar's height in pixels. */
    public static int getStatusBarHeight(Context context) {
        return PlayerDeviceUtils.getStatusBarHeight(context);
    }
}
