// Stand-in for the native zoom AI (picture super-resolution) engine: it finds no NPU on any platform, so zoom AI stays off; it keeps the last parameters it is given.
package com.iqiyi.video.qyplayersdk.zoomai;

import android.content.Context;

/**
 * The zoom AI engine as the player asks it: whether a neural processor can run it, and its
 * parameters.
 */
public final class ZoomImageEngine {

    private static volatile String sParams = "";

    private ZoomImageEngine() {
    }

    public static boolean isHuaweiNPUValid() {
        return false;
    }

    public static boolean isMTKNPUValid() {
        return false;
    }

    public static boolean isNPUValidInPlatform(int platform) {
        return false;
    }

    public static boolean isNPUValid(int platform, int rate) {
        return false;
    }

    public static void setZoomSDKParams(String params, Context context) {
        sParams = params == null ? "" : params;
    }
}
