package com.iqiyi.video.qyplayersdk.player;

/**
 * Runs player work on the UI thread; PlayerHandler is the full executor the player hands out.
 */
public interface TaskExecutor {
    void runOnUiThread(Runnable runnable);
}
