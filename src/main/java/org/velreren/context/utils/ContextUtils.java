package org.velreren.context.utils;

import android.app.Activity;

/**
 * App-wide feature switches and screen-on handling.
 */
public class ContextUtils {

    /** The tag under which the player keeps the screen on. */
    public static final String KEEP_SCREEN_ON_TAG = "player";

    private ContextUtils() {
    }

    /** This app has no share targets, so share buttons stay hidden. */
    public static boolean isShareDisabled() {
        return true;
    }

    /** Pages get a right-hand column of cards on pad layouts. */
    public static boolean isRightCardsEnabled() {
        return QyContextUtils.isPad();
    }

    public static void setKeepScreenOn(Activity activity, boolean on, String tag) {
        ScreenOnUtils.setKeepScreenOn(activity, on, tag);
    }
}
