/*
 * Adapts the base WorkHandler to the IHandler interface used by the card video code. The named
 * thread and callback are given to the base class, and each post, delayed post and removal goes to
 * the Handler returned by getWorkHandler(). quit() logs the thread name and then defers to the
 * base class.
 */
package org.velreren.basecard.common.video.player.impl;

import android.os.Handler;

import org.velreren.basecard.common.thread.IHandler;
import org.velreren.basecard.common.utils.CardLog;

public final class WorkHandler extends org.velreren.basecore.utils.WorkHandler implements IHandler {
    private static final String TAG = "CardVideoPlayer-WorkHandler";
    private String threadName;

    public WorkHandler(String threadName) {
        // The shorter constructors pass a null callback and priority 0 when these are omitted.
        this(threadName, null, 0);
    }

    public WorkHandler(String threadName, int priority) {
        this(threadName, null, priority);
    }

    public WorkHandler(String threadName, Handler.Callback callback) {
        this(threadName, callback, 0);
    }

    public WorkHandler(String threadName, Handler.Callback callback, int threadPri) {
        super(threadName, callback,threadPri);
        CardLog.e(TAG, "WorkHandler create", this.threadName);
        // Kept only for the log message in quit().
        this.threadName = threadName;
    }

    /**
     * Removal targets the same Handler as post and postDelay, so a Runnable posted here can be
     * cancelled here.
     */
    @Override
    public void removeCallbacks(Runnable runnable) {
        getWorkHandler().removeCallbacks(runnable);
    }

    @Override
    public void post(Runnable runnable) {
        getWorkHandler().post(runnable);
    }

    @Override
    public void postDelay(Runnable runnable, long delay) {
        getWorkHandler().postDelayed(runnable, delay);
    }

    @Override
    public boolean quit() {
        CardLog.e(TAG, "quit", threadName);
        return super.quit();
    }
}
