package com.iqiyi.video.qyplayersdk.debug;

/**
 * Switches of the player's debug panel.
 */
public final class DebugSetting {

    /** Play with the system player core instead of the pridavia core. */
    public static volatile boolean sIsUseringSystemCore = false;

    /** Show the end icon of the screen recording. */
    public static volatile boolean sIsShowScreenRecordEndIcon = false;

    private DebugSetting() {
    }
}
