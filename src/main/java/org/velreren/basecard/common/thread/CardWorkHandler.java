/*
 * Runs card tasks on background job queues through JobManagerUtils and remembers each submitted
 * job so it can be cancelled later by its runnable. post and postDelay submit a job and cache it
 * weakly under the runnable's hash code. removeCallbacks looks up that entry to cancel the job.
 * Every insert also prunes entries whose jobs were already collected, and bookkeeping errors are
 * rethrown only in debug builds.
 */
package org.velreren.basecard.common.thread;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobManagerUtils;

/**
 * Card's Base Work Handler
 */
public class CardWorkHandler implements IHandler {

    private static final String TAG = "CardWorkHandler";
    protected String name;
    /**
     * Keyed by runnable.hashCode(), so posting the same runnable twice keeps only the latest job,
     * and cancelling reaches only that one.
     */
    private SparseArray<WeakReference<AsyncJob>> jobs = new SparseArray<>();

    public CardWorkHandler(String name) {
        this.name = name;
    }

    private synchronized void cacheJob(Runnable runnable, AsyncJob job) {
        try {
            jobs.put(runnable.hashCode(), new WeakReference<>(job));
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
        trimJobs();
    }

    /**
     * 因为这里不像Handler那么直观
     * job持有任务，所以如果任务已经完成，而jobs持有空引用，给它remove掉
     */
    private void trimJobs() {
        try {
            int size = jobs.size();
            // 从后往前遍历，remove不会影响尚未访问的下标
            for (int i = size - 1; i >= 0; i--) {
                int key = jobs.keyAt(i);
                WeakReference<AsyncJob> weakJob = jobs.get(key);
                // A cleared reference means the job was collected, so it can no longer be
                // cancelled and the entry is dropped.
                if (null != weakJob && null == weakJob.get()) {
                    jobs.remove(key);
                }
            }
        } catch (Throwable e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }

    }

    protected AsyncJob postJob(Runnable runnable) {
        return JobManagerUtils.postSerial(runnable, name);
    }

    @Override
    public final void post(Runnable runnable) {
        CardLog.d(TAG, name, " post ", runnable);
        cacheJob(runnable, postJob(runnable));
    }

    @Override
    public void postDelay(Runnable runnable, long milliseconds) {
        // Delayed runs bypass postJob, so a subclass override of postJob does not change them.
        CardLog.d(TAG, name, " postDelay ", runnable);
        //triky:Delay的任务直接走job队列
        cacheJob(runnable, JobManagerUtils.post(runnable, 1, milliseconds, name, ""));
    }

    @Override
    public boolean quit() {
        if (CardContext.isDebug()) {
            throw new RuntimeException("not support this operation");
        }
        return false;
    }

    @Override
    public synchronized void removeCallbacks(Runnable runnable) {
        final int key = runnable.hashCode();
        WeakReference<AsyncJob> weakJob = jobs.get(key);
        if (weakJob != null) {
            AsyncJob job = weakJob.get();
            if (null != job) {
                job.cancel();
                CardLog.d(TAG, name, " removeCallbacks ", job);
            }
        }
        try {
            // The entry is removed even when its job was already collected.
            jobs.remove(key);
        } catch (Exception e) {
            if (CardContext.isDebug()) {
                throw e;
            }
        }
    }
}
