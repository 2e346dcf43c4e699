package org.velreren.basecore.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A worker thread with a Handler on it.
 */
public class WorkHandler {

    private final HandlerThread mThread;
    private final Handler mHandler;

    public WorkHandler(String threadName) {
        this(threadName, null, 0);
    }

    public WorkHandler(String threadName, Handler.Callback callback) {
        this(threadName, callback, 0);
    }

    /** threadPri is an android.os.Process thread priority. */
    public WorkHandler(String threadName, Handler.Callback callback, int threadPri) {
        mThread = new HandlerThread(threadName, threadPri);
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), callback);
    }

    public Handler getWorkHandler() {
        return mHandler;
    }

    public boolean isAlive() {
        return mThread.isAlive();
    }

    public boolean quit() {
        return mThread.quit();
    }
}
