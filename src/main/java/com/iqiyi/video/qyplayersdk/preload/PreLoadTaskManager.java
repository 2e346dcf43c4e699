/*
 * Owns the single delayed preload task for one PreLoad. A Runnable posted to the work thread calls
 * trigger, which cancels scheduled and in-flight work and then asks the PreLoad to preload the
 * next video.
 */
package com.iqiyi.video.qyplayersdk.preload;

import com.iqiyi.video.qyplayersdk.player.IScheduledAsyncTask;

final class PreLoadTaskManager
{
    private Runnable mRunnable;
    private PreLoad mPreLoad;
    private IScheduledAsyncTask mIScheduledAsyncTask;

    PreLoadTaskManager(PreLoad preLoad, IScheduledAsyncTask scheduledAsyncTask)
    {
        mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // The scheduled run goes through trigger, so it also cancels any in-flight preload
                // before starting a new one.
                trigger();
            }
        };
        this.mPreLoad = preLoad;
        this.mIScheduledAsyncTask = scheduledAsyncTask;
    }

    private void doPreLoad()
    {
        if (mPreLoad != null)
        {
            // Reset after stop() has called cancel(), so the new preload is not treated as
            // canceled.
            mPreLoad.mCanceled = false;
            mPreLoad.preloadNextVideo();
        }
    }

    public void release()
    {
        stop();
        if (mIScheduledAsyncTask != null)
        {
            mIScheduledAsyncTask.cancelAllMainThreadTasks();
        }
        mIScheduledAsyncTask = null;
        mPreLoad.release();
        mPreLoad = null;
        mRunnable = null;
    }

    void start(long time)
    {
        // Posting does not cancel an earlier post; callers stop first, as
        // PreLoadManager.checkPreloadCondition does before calling this.
        mIScheduledAsyncTask.executeInWorkThread(mRunnable, time);
    }

    void stop()
    {
        if (mIScheduledAsyncTask != null)
        {
            mIScheduledAsyncTask.cancelInWorkThread(mRunnable);
        }
        if (mPreLoad != null)
        {
            mPreLoad.cancel();
        }
    }

    void trigger()
    {
        stop();
        doPreLoad();
    }
}
