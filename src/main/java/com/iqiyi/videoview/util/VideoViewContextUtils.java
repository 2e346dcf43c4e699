package com.iqiyi.videoview.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Finds the context that the player's views inflate with. */
public final class VideoViewContextUtils {

    private VideoViewContextUtils() {
    }

    /** The activity behind a chain of context wrappers, or the context itself when there is none. */
    public static Context getBaseContext(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return context;
    }
}
