/*
 * Answers the app version code through PackageUtils.getSelfVersionCode and logs each call. The
 * context is passed through as given.
 */
package com.velreren.video.speaker.aop;

import android.content.Context;

import app.lookup.PackageUtils;

import org.velreren.android.corejar.debug.DebugLog;

public class SysUtil {


    public static int getAppVersionCode(Context context) {
        DebugLog.i("SysUtil", "getPackageInfo getAppVersionCode");
        return PackageUtils.getSelfVersionCode(context);
    }

}
