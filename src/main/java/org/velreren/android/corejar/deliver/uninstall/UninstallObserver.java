package org.velreren.android.corejar.deliver.uninstall;

import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Stand-in for the uninstall watcher: noticing the app's own uninstall takes a native watcher
 * process, which this build has not; the feedback and statistics urls are only kept.
 */
public class UninstallObserver {

    private static final String TAG = "UninstallObserver";

    private static String sFeedbackUrl;
    private static String sStatisticsUrl;

    public static synchronized void initObserver(Context context, String feedbackUrl, String statisticsUrl) {
        sFeedbackUrl = feedbackUrl;
        sStatisticsUrl = statisticsUrl;
        DebugLog.d(TAG, "uninstall feedback url: ", feedbackUrl);
    }
}
