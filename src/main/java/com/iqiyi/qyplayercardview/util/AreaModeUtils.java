/*
 * Reports whether the app runs in Taiwan mode by asking ModeContext and logs the answer; the
 * context argument is not read.
 */
package com.iqiyi.qyplayercardview.util;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.mode.ModeContext;

public class AreaModeUtils {

    private AreaModeUtils(){}


    /**
     * check current in TW mode
     * */
    public static boolean isTaiwanMode(Context context) {
        boolean isTW = ModeContext.isTaiwanMode();
        DebugLog.d("AreaModeUtils", "current is taiwan mode = ", isTW);
        return isTW;
    }
}
