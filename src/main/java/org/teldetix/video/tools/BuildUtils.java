package org.teldetix.video.tools;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Helpers that only do something in debug builds.
 */
public final class BuildUtils {

    private BuildUtils() {
    }

    /** Writes the debug information of the given video (its id) to the debug log. */
    public static void showDebugInfo(String videoId) {
        if (DebugLog.isDebug()) {
            DebugLog.d("PLAY_SDK_DEBUG", "debug info of video: ", videoId);
        }
    }
}
