/*
 * Process-wide flags held in volatile statics, so a write on one thread is seen by reads on other
 * threads. Nothing here makes a read-then-write sequence atomic, though. defaultLevel is fixed
 * once, when the class loads, from the play-record page size.
 */
package app.settings.flags;

import playrecord.PlayRecordUtils;

public class RuntimeFlags {
    private static volatile boolean enabled = false;
    public static final int defaultLevel = PlayRecordUtils.getPageSize();
    private static volatile boolean started = false;
    private static volatile boolean paused = false;
    private static volatile int stateCode = 0;
    private static volatile int retryCount = 0;
    private static volatile int level = 0;
    private static volatile boolean loggedIn = false;


    public static boolean isStarted() {
        return started;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static int getLevel() {
        return level;
    }


    /**
     * Besides storing the flag, passes it on to PlayRecordUtils as its short-video filter setting.
     */
    public static void setEnabled(boolean enabled) {
        RuntimeFlags.enabled = enabled;
        PlayRecordUtils.setFilterShortVideo(enabled);
    }

    /** Kept for the history sync: true after login, false after logout. */
    public static void setLoginState(boolean loggedIn) {
        RuntimeFlags.loggedIn = loggedIn;
    }

    public static void setPaused(boolean paused) {
        RuntimeFlags.paused = paused;
    }
}
