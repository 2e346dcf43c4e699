package org.velreren.context.utils;

import android.app.Activity;

/**
 * Keeps the screen on for the player; each source (video view, audio mode) adds or clears its own
 * request, and the screen stays on while any source wants it (see ScreenOnUtils).
 */
public class ScreenLockHelper {

    public static final String SOURCE_QYVIDEOVIEW = "qyvideoview";
    public static final String SOURCE_AUDIO = "audio";

    private ScreenLockHelper() {
    }

    public static void addOrClearFlag(Activity activity, boolean keepOn, String source) {
        ScreenOnUtils.setKeepScreenOn(activity, keepOn, source);
    }
}
