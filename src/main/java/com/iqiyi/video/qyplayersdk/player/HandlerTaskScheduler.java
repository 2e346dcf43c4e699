/*
 * Splits task scheduling between two handlers: one on the main looper and one on the worker thread
 * of a ScheduledAsyncTaskExecutor.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.Looper;

public class HandlerTaskScheduler implements PlayerHandler {

    private Handler workerHandler;
    private Handler mainHandler;

    public HandlerTaskScheduler(ScheduledAsyncTaskExecutor executor) {
        // getLooper on a HandlerThread waits until that thread's looper exists, so construction
        // can block briefly.
        workerHandler = executor.createWorkerHandler();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 主线程post任务
     */
    @Override
    public void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * 销毁后台线程的任务
     */
    @Override
    public void quit() {
        // Clears all pending worker callbacks and messages but does not stop the worker thread.
        workerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void pause() {
        // Drops every pending main-thread callback and message, including delayed ones.
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void postAtFrontOfQueue(Runnable runnable) {
        mainHandler.postAtFrontOfQueue(runnable);
    }

    /**
     * 移除后台线程的任务
     */
    @Override
    public void postOnMainThread(Runnable runnable) {
        workerHandler.removeCallbacks(runnable);
    }

    @Override
    public void postDelayed(Runnable runnable, long delayMillis) {
        // Delayed tasks go to the worker handler; postDelayedOnUiThread is the main-thread
        // equivalent.
        workerHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * 移除主线程的任务
     */
    @Override
    public void removeCallbacks(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

    /**
     * 后台线程执行任务
     */
    @Override
    public void runOnUiThread(Runnable runnable) {
        workerHandler.post(runnable);
    }

    /**
     * 主线程延迟执行
     */
    @Override
    public void postDelayedOnUiThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

}
