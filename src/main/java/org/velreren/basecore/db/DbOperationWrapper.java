package org.velreren.basecore.db;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Runs database tasks one after another on one background thread, and hands their results to
 * their callbacks on the main thread.
 */
public class DbOperationWrapper {

    private static final ExecutorService sDbThread = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void addDBTask(final AbstractTask task) {
        if (task == null) {
            return;
        }
        sDbThread.execute(new Runnable() {
            @Override
            public void run() {
                int action = AbstractTask.ACTION_SUCCESS;
                try {
                    task.doInBackground();
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                    action = AbstractTask.ACTION_FAILED;
                }
                final AbstractTask.CallBack callBack = task.getCallBack();
                if (callBack != null) {
                    final int result = action;
                    final Object data = result == AbstractTask.ACTION_SUCCESS ? task.mResponseData : null;
                    sMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.callBack(result, data);
                        }
                    });
                }
            }
        });
    }
}
