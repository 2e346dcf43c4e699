package com.velreren.baselib.immersion;

import android.app.Activity;

/**
 * Entry to an activity's bar setup (ImmersionBar).
 */
public class ImmersionHelper {

    private ImmersionHelper() {
    }

    public static ImmersionBar with(Activity activity) {
        return ImmersionBar.with(activity);
    }
}
