/*
 * Reports whether the given activity's class is the top activity of the most recent running task,
 * by comparing class names. It returns false when the names differ, when no task information comes
 * back (the empty string never matches), or when getRunningTasks throws a SecurityException.
 */
package com.iqiyi.pay.qrcode.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ActivityUtils {
    public static boolean isTopActivity(Activity activity) {
        try {
            String name = activity.getClass().getName();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            String topActivity;
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
                    .getRunningTasks(1);
            topActivity = runningTaskInfos != null && !runningTaskInfos.isEmpty() ? runningTaskInfos
                    .get(0).topActivity.getClassName() : "";

            if (!name.equals(topActivity)) {
                return false;
            } else {
                return true;
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }

        return false;
    }
}
