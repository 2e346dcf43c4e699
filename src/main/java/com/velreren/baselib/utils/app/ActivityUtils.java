package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity navigation helpers.
 */
public class ActivityUtils {

    private ActivityUtils() {
    }

    /**
     * Called as an activity finishes: when the app's main screen is gone (the activity was opened
     * from outside), opens the app's launcher screen so that back does not leave the app.
     */
    public static void navigateBack(Activity activity, String fromPage, boolean mainActivityExists) {
        if (activity == null || mainActivityExists) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (fromPage != null) {
                launch.putExtra("from_page", fromPage);
            }
            activity.startActivity(launch);
        }
    }
}
