package org.velreren.context.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Keeps an activity's screen on while any of its callers (identified by a tag) wants it on.
 */
public class ScreenOnUtils {

    private static final Map<Integer, Set<String>> sRequests = new HashMap<>();

    private ScreenOnUtils() {
    }

    public static synchronized void setKeepScreenOn(Activity activity, boolean on, String tag) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        int key = activity.hashCode();
        Set<String> tags = sRequests.get(key);
        if (on) {
            if (tags == null) {
                tags = new HashSet<>();
                sRequests.put(key, tags);
            }
            tags.add(tag);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else if (tags != null) {
            tags.remove(tag);
            if (tags.isEmpty()) {
                sRequests.remove(key);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    /** Whether the activity with this hash code is being kept on. */
    public static synchronized boolean isKeepScreenOn(int activityHash) {
        Set<String> tags = sRequests.get(activityHash);
        return tags != null && !tags.isEmpty();
    }
}
