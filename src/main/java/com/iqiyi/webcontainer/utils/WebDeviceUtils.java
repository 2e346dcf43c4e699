package com.iqiyi.webcontainer.utils;

import android.content.Context;

import com.velreren.baselib.utils.app.ApkUtil;

/** Device facts the web container asks about. */
public class WebDeviceUtils {

    private WebDeviceUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return context != null && packageName != null && ApkUtil.isAppInstalled(context, packageName);
    }
}
