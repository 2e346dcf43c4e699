/*
 * Handles the result of the error-code config request sent by InitLogin.updateErrorInfo. A
 * non-null config goes to a background cache write, whose callback saves this request's timestamp,
 * and then every callback queued in InitLogin.callbacks receives it. On an HTTP error the queue is
 * drained with null instead.
 */
package org.velreren.video.initlogin;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import errorcode.ErrorCodeConfig;
import errorcode.ErrorCodeRegistry;
import task.TaskDispatcher;
import mymain.cache.CacheWriteTask;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

class ConfigResponseCallback implements IHttpCallback<ErrorCodeConfig> {
    final Context context;
    final long timestamp;

    ConfigResponseCallback(Context context, long timestamp) {
        this.context = context;
        this.timestamp = timestamp;
    }

    @Override
    public void onResponse(ErrorCodeConfig response) {
        // A null response neither writes the cache nor drains the queue, so queued callbacks stay
        // in InitLogin.callbacks.
        if (response != null) {
            try {
                TaskDispatcher.dispatch(new CacheWriteTask(response, new ConfigTimestampSaver(this)));
            } catch (Throwable tr) {
                tr.printStackTrace();
                CommonInteractUtils.reportBizError(tr, "InitLogin", "InitLogin", "1", null);
            }
            List<ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig>> list;
            // The list is copied and cleared under its lock and the copy is called outside it, so
            // a callback that registers again does not change the list being iterated.
            synchronized (InitLogin.callbacks) {
                list = new ArrayList<>(InitLogin.callbacks);
                InitLogin.callbacks.clear();
            }
            for (ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig> callback : list) {
                callback.onCallback(response);
            }
        }
    }

    @Override
    public void onErrorResponse(HttpException httpException) {
        List<ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig>> list;
        synchronized (InitLogin.callbacks) {
            list = new ArrayList<>(InitLogin.callbacks);
            InitLogin.callbacks.clear();
        }
        for (ErrorCodeRegistry.ConfigCallback<ErrorCodeConfig> callback : list) {
            callback.onCallback(null);
        }
    }
}
