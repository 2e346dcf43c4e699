/*
 * Runs and cancels Runnables on two Android Handlers. One Handler is bound to the main looper, and
 * the other is the worker Handler that the executor passed to the constructor creates. Each
 * execute method posts to one Handler, and the matching cancel method removes from that same
 * Handler. A task must therefore be cancelled on the same side, main or worker, that it was posted
 * to.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

public class ScheduledAsyncTaskImpl implements IScheduledAsyncTask{

    private Handler mWorkThreadHandler;
    private Handler mMainThreadHandler;

    public ScheduledAsyncTaskImpl(ScheduledAsyncTaskExecutor scheduledAsyncTaskExecutor){
        this.mWorkThreadHandler = scheduledAsyncTaskExecutor.createWorkThreadHandler();
        this.mMainThreadHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void cancelAllMainThreadTasks() {
        // A null token removes every pending callback and message queued through this handler, not
        // only those matching one token.
        mMainThreadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void cancelAllWorkThreadTasks() {
        // Removing everything here also drops delayed tasks posted by any other user of this
        // worker handler.
        mWorkThreadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void cancelInMainThread(Runnable task) {
        mMainThreadHandler.removeCallbacks(task);
    }

    @Override
    public void cancelInWorkThread(Runnable task) {
        mWorkThreadHandler.removeCallbacks(task);
    }

    @Override
    public void executeInMainThread(Runnable task) {
        mMainThreadHandler.post(task);
    }

    @Override
    public void executeInMainThread(Runnable task, long delayInMillis) {
        mMainThreadHandler.postDelayed(task, delayInMillis);
    }

    @Override
    public void executeInWorkThread(Runnable task) {
        mWorkThreadHandler.post(task);
    }

    @Override
    public void executeInWorkThread(Runnable task, long delayInMillis) {
        mWorkThreadHandler.postDelayed(task, delayInMillis);
    }
}
