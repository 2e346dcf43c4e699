/*
 * Starts a worker HandlerThread when created. Once the thread's looper is ready, the thread builds
 * its own handler and flushes tasks queued before then. postToWorker and initWorkerHandler are
 * synchronized on the same object, so a task is either queued before the flush or posted directly
 * afterwards. release clears the queued work of both handlers and quits the thread.
 */
package com.iqiyi.video.qyplayersdk.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 控制后台线程和UI线程，按顺序发送消息；
 * 后台线程就绪前提交的任务会先缓存，就绪后再执行
 */
final class ScheduledAsyncTaskExecutor {

    private HandlerThread handlerThread;
    /**
     * volatile because it is written on the worker thread and read by callers on other threads.
     */
    private volatile Handler workerHandler;
    private Handler mainHandler;
    /**
     * Holds tasks submitted before the worker handler exists; cleared after each flush.
     */
    private List<DelayedTask> pendingTasks = new CopyOnWriteArrayList<>();

    ScheduledAsyncTaskExecutor() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("ScheduledAsyncTaskExecutor") {
                @Override
                protected void onLooperPrepared() {
                    super.onLooperPrepared();
                    // Runs on the worker thread once its looper is prepared, which is the earliest
                    // point a handler can be bound to it.
                    initWorkerHandler();
                }
            };
            handlerThread.start();
        }
        mainHandler = new Handler(Looper.getMainLooper());
    }

    private void flushPendingTasks() {
        for (DelayedTask task : pendingTasks) {
            // Tasks queued by postToWorker have a zero delay, so they are posted immediately, in
            // submission order.
            long delay = task.getRemainingDelay();
            if (delay > 0) {
                workerHandler.postDelayed(task.getTask(), delay);
            } else {
                workerHandler.post(task.getTask());
            }
        }
        pendingTasks.clear();
    }

    private synchronized void initWorkerHandler() {
        // Assigned before the flush, so tasks submitted afterwards skip the pending list.
        workerHandler = new Handler(handlerThread.getLooper());
        flushPendingTasks();
    }

    /** A handler on the worker thread; waits until the thread's looper exists. */
    Handler createWorkThreadHandler() {
        // getLooper blocks until the looper exists, so this can wait on a freshly started thread.
        return new Handler(handlerThread.getLooper());
    }

    void postOnMain(Runnable runnable) {
        postDelayedOnMain(runnable, 0);
    }

    /**
     * 主线程延迟执行任务
     */
    void postDelayedOnMain(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    synchronized void postToWorker(Runnable runnable) {
        if (workerHandler == null) {
            // Before the looper is ready, the task is held with zero delay and posted by
            // flushPendingTasks.
            pendingTasks.add(new DelayedTask(runnable));
        } else {
            workerHandler.post(runnable);
        }

    }

    Handler createWorkerHandler() {
        return new Handler(handlerThread.getLooper());
    }

    void release() {
        if (workerHandler != null) {
            // Null means the worker handler was never built, so there are no worker messages to
            // clear.
            workerHandler.removeCallbacksAndMessages(null);
        }
        mainHandler.removeCallbacksAndMessages(null);
        // quitSafely lets the worker looper finish messages already due and then stop.
        handlerThread.quitSafely();
    }

}
