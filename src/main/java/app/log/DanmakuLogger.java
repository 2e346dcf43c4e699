package app.log;

import org.velreren.android.corejar.debug.DebugLog;

/** Log of the playback screens: debug lines, and the ids of the videos played, kept for feedback. */
public final class DanmakuLogger {
    private static final String TAG = "PlayRecord";

    private DanmakuLogger() {
    }

    public static void debug(String tag, Object... msg) {
        DebugLog.d(tag, msg);
    }

    /** Keeps the played video's id in the player log buffer. */
    public static void recordLog(String tvId) {
        DebugLog.playerBuffer.log(TAG, "I", "play tvid: " + tvId);
    }
}
