/*
 * Reports whether portrait download playback is on: the int stored under portrait_download_play in
 * shared preferences, with a default of 0, must equal 1, and debug builds log the value that was
 * read.
 */
package org.teldetix.video.utils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * 竖屏下载播放功能开关
 */
public class PortraitDownloadPlaySwitch {

    private static final String TAG = "PortraitDownloadPlaySwitch";

    public static final String KEY_PORTRAIT_DOWNLOAD_PLAY = "portrait_download_play";
    public static boolean isSwitchOpen() {
        int switchValue = SharedPreferencesFactory.get(QyContext.sAppContext, KEY_PORTRAIT_DOWNLOAD_PLAY, 0);
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "switchValue = " + switchValue);
        }
        return switchValue == 1;
    }
}
