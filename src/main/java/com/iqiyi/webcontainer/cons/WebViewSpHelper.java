/*
 * Records a timestamp in shared preferences and reports whether fewer than a given number of whole
 * days have passed since it was written.
 */
package com.iqiyi.webcontainer.cons;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class WebViewSpHelper {
    private static String CURRENT_TIME = "CURRENT_TIME";

    public WebViewSpHelper() {
    }

    public static long getSavedTime(Context context) {
        return SharedPreferencesFactory.get(context, CURRENT_TIME, 0L);
    }

    /**
     * Elapsed milliseconds are truncated to whole days, so a timestamp saved 36 hours ago counts
     * as 1 day and passes for periodInDays 1. With nothing saved, the default 0 makes the elapsed
     * value the number of days since the epoch, which fails any ordinary period.
     */
    public static boolean isInPeriod(Context context, int periodInDays) {
        long periodTimeFromLast = (System.currentTimeMillis() - getSavedTime(context)) / 1000L / 60L / 60L / 24L;
        return periodTimeFromLast <= (long) periodInDays;
    }

    public static void setCurrentTimeSp(Context context) {
        long currentTime = System.currentTimeMillis();
        SharedPreferencesFactory.set(context, CURRENT_TIME, currentTime);
    }
}
