package com.iqiyi.video.qyplayersdk.player;

/**
 * Runs tasks on the main thread or on the player's work thread, now or after a delay.
 */
public interface IScheduledAsyncTask {
    void executeInMainThread(Runnable task);
    void executeInMainThread(Runnable task, long delayInMillis);
    void executeInWorkThread(Runnable task);
    void executeInWorkThread(Runnable task, long delayInMillis);
    void cancelInMainThread(Runnable task);
    void cancelInWorkThread(Runnable task);
    void cancelAllMainThreadTasks();
    void cancelAllWorkThreadTasks();
}
