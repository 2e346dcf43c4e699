package com.velreren.danmaku.danmaku.model;

/**
 * Where the engine takes its time from when it follows a player: the player's state (2 while
 * playing, 1 otherwise) and its position in milliseconds.
 */
public abstract class AbsDanmakuSync {
    public static final int SYNC_STATE_HALT = 1;
    public static final int SYNC_STATE_PLAYING = 2;

    public abstract int getSyncState();

    public abstract long getUptimeMillis();
}
