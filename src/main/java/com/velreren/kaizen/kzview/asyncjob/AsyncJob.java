/*
 * Base class for background work that any executor can run as a Runnable. run sets the current
 * thread's priority, calls doInBackground with the stored params, and delivers the result. With
 * postInMainThread false, delivery is onComplete on the same thread; with it true,
 * onMainThreadComplete runs on the main thread through a shared main-looper Handler. An Exception
 * is logged and delivers a null result. An Error also delivers null and is then thrown again.
 */
package com.velreren.kaizen.kzview.asyncjob;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.velreren.kaizen.kzview.utils.KzLog;

public abstract class AsyncJob<Params, Result> implements Runnable {
    private static final String TAG = AsyncJob.class.getSimpleName();
    /**
     * Created when the class loads and shared by all jobs, so every main-thread callback is posted
     * to the main looper.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());
    protected boolean postInMainThread = false;
    /**
     * Process.setThreadPriority changes the priority of whichever thread runs the job, and that
     * priority stays for later tasks on the same pool thread.
     */
    protected int mPriority = Process.THREAD_PRIORITY_BACKGROUND;
    protected Params[] mParams;

    public AsyncJob() {
        // The cast to Params[] picks the varargs constructor and stores a null params array.
        this((Params[]) null);
    }

    public AsyncJob(boolean postResultInMainThread) {
        this(postResultInMainThread, (Params[]) null);
    }

    public AsyncJob(boolean postResultInMainThread, Params... params) {
        this.mParams = params;
        this.postInMainThread = postResultInMainThread;
    }

    public AsyncJob(Params... params) {
        this(false, params);
    }

    protected abstract Result doInBackground(Params... params);

    protected void onComplete(Result result) {
    }

    protected void onMainThreadComplete(Result result) {
    }

    final void postComplete(final Result result) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onMainThreadComplete(result);
                }
            });
        }
    }

    @Override
    public void run() {
        Result result = null;
        try {
            Process.setThreadPriority(mPriority);
            result = doInBackground(mParams);
        } catch (Exception e) {
            KzLog.e(TAG, "Executable thread running error. ", e);
        } catch (Throwable t) {
            // 出现 Error 时仍然回调空结果，然后继续抛出
            if (postInMainThread) {
                postComplete(null);
            } else {
                onComplete(null);
            }
            throw t;
        }
        if (postInMainThread) {
            postComplete(result);
        } else {
            onComplete(result);
        }
    }

    public AsyncJob setPostInMainThread(boolean postInMainThread) {
        this.postInMainThread = postInMainThread;
        return this;
    }

    public AsyncJob setThreadPriority(int priority) {
        mPriority = priority;
        return this;
    }
}
