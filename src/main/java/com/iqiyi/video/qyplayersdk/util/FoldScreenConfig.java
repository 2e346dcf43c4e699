/*
 * Decides once per process whether fold-screen handling is on, either from the remote preference
 * "remote_fold_screen_config" or from the device being foldable. The answer is cached in static
 * fields, and the first call also publishes it to ScreenFoldState.foldScreenFlag as 1 or 0. Later
 * calls ignore their context.
 */
package com.iqiyi.video.qyplayersdk.util;

import android.content.Context;

import device.FoldDeviceUtil;
import screen.ScreenFoldState;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class FoldScreenConfig {

    private static boolean configLoaded = false;
    private static boolean foldScreenEnabled = false;

    public static boolean isRemoteFoldScreenEnabled(Context context) {
        if (!configLoaded) {
            configLoaded = true;
            // If the preference is true, FoldDeviceUtil.isFoldable is not called.
            foldScreenEnabled = SharedPreferencesFactory.get(context, "remote_fold_screen_config", false)
                    || FoldDeviceUtil.isFoldable(context);
            ScreenFoldState.foldScreenFlag = foldScreenEnabled ? 1 : 0;
        }
        return foldScreenEnabled;
    }
}
