package io;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Applies a page's screen orientation (an ActivityInfo.SCREEN_ORIENTATION_* value).
 */
public class ThemeCallbacks {

    /** Hears that the app's theme (day or night) changed. */
    public interface ThemeListener {
        void onChange(Context context);
    }

    private static final List<ThemeListener> listeners = new CopyOnWriteArrayList<>();

    public static void addListener(ThemeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void applyTheme(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        try {
            activity.setRequestedOrientation(orientation);
        } catch (IllegalStateException e) {
            // Android 8.0 refuses a fixed orientation for translucent pages; they keep the one they have.
        }
    }
}
