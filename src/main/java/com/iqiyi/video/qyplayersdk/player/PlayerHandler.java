/*
 * Extends TaskExecutor with plain, front-of-queue, delayed and main-thread posting of runnables,
 * plus callback removal, pause and quit.
 */
package com.iqiyi.video.qyplayersdk.player;

public interface PlayerHandler extends TaskExecutor {
    void post(Runnable runnable);
    void quit();
    void pause();
    void postAtFrontOfQueue(Runnable runnable);
    void postOnMainThread(Runnable runnable);
    void postDelayed(Runnable runnable, long delay);
    void removeCallbacks(Runnable runnable);
    void runOnUiThread(Runnable runnable);
    void postDelayedOnUiThread(Runnable runnable, long delay);
}
