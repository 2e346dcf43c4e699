package com.iqiyi.video.download.recom.db.task;

import android.os.Handler;
import android.os.Looper;

import com.iqiyi.video.download.filedownload.utils.DlException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the recom table operations one after another on one background thread, and hands their
 * results to their callbacks on the main thread. Tasks added before init() are dropped.
 */
public class RecomDBController {
    private ExecutorService mExecutor;
    private Handler mMainHandler;

    public synchronized void init() {
        if (mExecutor == null) {
            mExecutor = Executors.newSingleThreadExecutor();
            mMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public synchronized void addDBTask(final AbstractRecomDBTask task) {
        if (task == null || mExecutor == null) {
            return;
        }
        final Handler mainHandler = mMainHandler;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int status = AbstractRecomDBTask.STATUS_SUCCESS;
                try {
                    task.doInBackground();
                } catch (Exception e) {
                    DlException.printStackTrace(e);
                    status = AbstractRecomDBTask.STATUS_FAILED;
                }
                final AbstractRecomDBTask.DBCallback callback = task.getCallback();
                if (callback != null) {
                    final int result = status;
                    final Object data = status == AbstractRecomDBTask.STATUS_SUCCESS ? task.mResponseData : null;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.callBack(result, data);
                        }
                    });
                }
            }
        });
    }
}
