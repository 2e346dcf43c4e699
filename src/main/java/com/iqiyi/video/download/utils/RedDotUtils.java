/*
 * Reads the stored download counters into a Bundle and writes the red-dot flags for the download
 * entries on several screens.
 */
package com.iqiyi.video.download.utils;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class RedDotUtils {
    public static Bundle fillDownloadCounters(Bundle out) {
        if (out == null) {
            out = new Bundle();
        }
        // The stored value is a comma-separated list whose first four fields are, in order:
        // finished, failed, paused and downloading counts.
        String str = SharedPreferencesFactory.get(QyContext.getAppContext(), "download.sp.message_counter_array", "");
        if (!TextUtils.isEmpty(str)) {
            String[] arr = str.split(",");
            // Fewer than four fields leaves the bundle untouched. A field that is not a number
            // becomes 0, so "3,x,2,1" gives done 3, fail 0, pause 2 and downloading 1.
            if (arr.length >= 4) {
                int paused = NumberUtils.toInt(arr[2], 0);
                int finished = NumberUtils.toInt(arr[0], 0);
                int error = NumberUtils.toInt(arr[1], 0);
                int downloading = NumberUtils.toInt(arr[3], 0);
                // Counters are only put into an empty bundle, so a caller's bundle that already
                // holds values comes back unchanged.
                if (out.isEmpty()) {
                    out.putInt("pause", paused);
                    out.putInt("fail", error);
                    out.putInt("done", finished);
                    out.putInt("downloading", downloading);
                }
                DebugLog.log("ReddotUtils", "loadMyMainDownloadCounter: ", str);
            }
        }
        return out;
    }

    public static void setMyMainRedDot(boolean show) {
        // The My main red dot and the My tab red dot are stored under separate keys, so each can
        // be shown or cleared on its own.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "MyMainDownloadRedDot", show, true);
    }

    public static void setMyTabRedDot(boolean show) {
        SharedPreferencesFactory.set(QyContext.getAppContext(), "MyTabDownloadRedDot", show, true);
    }

    public static void setSongDownloadRedDot(boolean hasNotify) {
        // This flag goes into the "song_download" preference file rather than the default one.
        SharedPreferencesFactory.set(QyContext.getAppContext(), "showDownloadRedDot", hasNotify, "song_download", true);
    }
}
