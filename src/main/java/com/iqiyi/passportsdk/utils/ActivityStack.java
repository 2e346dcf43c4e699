package com.iqiyi.passportsdk.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The passport pages that are open, oldest first; a page is held weakly, so a finished one that
 * never detached does not stay in memory.
 */
public class ActivityStack {
    private static final List<WeakReference<Activity>> PAGES = new ArrayList<>();

    public static synchronized void attach(Activity activity) {
        if (activity != null) {
            detach(activity);
            PAGES.add(new WeakReference<>(activity));
        }
    }

    public static synchronized void detach(Activity activity) {
        Iterator<WeakReference<Activity>> iterator = PAGES.iterator();
        while (iterator.hasNext()) {
            Activity page = iterator.next().get();
            if (page == null || page == activity) {
                iterator.remove();
            }
        }
    }
}
