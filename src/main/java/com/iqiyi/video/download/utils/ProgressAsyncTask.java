package com.iqiyi.video.download.utils;

/**
 * A background task whose result and cancellation are both handed back: onPostExecute gets the
 * result on the main thread, onCancel is told when the task is cancelled.
 */
public abstract class ProgressAsyncTask extends BaseAsyncTask<Object, Object, Object> {

    public void onCancel(Object result) {
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        boolean cancelled = super.cancel(mayInterruptIfRunning);
        onCancel(null);
        return cancelled;
    }
}
