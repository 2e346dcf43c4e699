package com.iqiyi.passportsdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/** The passport H5 page that is open now, which downloads started from it belong to. */
public class DownloadTaskInfo {
    private static WeakReference<Activity> current = new WeakReference<>(null);

    public static synchronized void register(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** Forgets the page, if it is the one registered. */
    public static synchronized void unregister(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }
}
