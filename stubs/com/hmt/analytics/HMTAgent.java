// Stand-in for an analytics SDK: it collects and sends nothing.
package com.hmt.analytics;

import android.app.Activity;
import android.content.Context;

import com.hmt.analytics.interfaces.HMTNetWorkCallback;

public class HMTAgent {
    public static void Initialize(Context context) {
    }

    public static void setHMTNetWorkCallback(HMTNetWorkCallback callback) {
    }

    public static void onFragmentTrigger(Context context) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void pushAllData(Context context) {
    }
}
