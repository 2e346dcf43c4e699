/*
 * Delivers an already received network response to a ResponseCallback as a job. On success the
 * response is parsed by the ResponseParser and passed to onSuccess; otherwise the raw response
 * goes to onFail. Delivery runs on the main thread through a Handler by default, or on the job's
 * own thread when runOnCurrentThread is set. Instances are built only through Builder. Cancelling
 * drops the listener and parser, so pending main-thread posts skip the callback.
 */
package net.quaranor;

import android.os.Handler;
import android.os.Looper;

import com.velreren.video.iv.danmaku.zloader.BaseResponse;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.AsyncJob;
import org.velreren.basecore.jobquequ.JobParams;

import app.request.ResponseCallback;
import app.request.ResponseParser;

/*
 * 把解析后的响应或失败结果回调给监听者，默认切到主线程执行
 */
public class HttpResponseJob extends AsyncJob {
    private static final String TAG = "HttpResponseJob";

    private transient ResponseCallback listener;
    private transient ResponseParser adapter;

    private transient Object response;
    private int requestCode;

    private boolean success;
    private boolean runOnCurrentThread;
    private boolean frontOfQueue = false;

    private HttpResponseJob(int jobId) {
        super(new JobParams(jobId), Object.class);
    }

    /**
     * Always answers false when asked whether to re-run after a throwable.
     */
    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }

    @Override
    protected void onCancel() {
        listener = null;
        adapter = null;
    }

    /**
     * Any exception from parsing, or from a callback run on the current thread, becomes an onFail
     * call carrying the exception. Its message is first copied onto a BaseResponse.
     */
    @Override
    public Object onRun(Object... params) {
        if (listener == null) {
            return null;
        }
        try {
            if (success) {
                performSuccessCallback();
            } else {
                notifyFailure(response);
            }
        } catch (Exception e) {
            if (response instanceof BaseResponse) {
                ((BaseResponse) response).setMsg(e.getMessage());
            }
            notifyFailure(e);
        }

        return null;
    }

    @Override
    public void onPostExecutor(Object result) {

    }

    /**
     * On the main-thread path the parse runs here on the job thread and only the callback is
     * posted. frontOfQueue posts it ahead of already queued messages.
     */
    private void performSuccessCallback() {
        if (runOnCurrentThread) {
            DebugLog.i(TAG, "performSuccessCallback Thread :", Thread.currentThread()
                    .getName());

            listener.onSuccess(requestCode, parseResponse());
        } else {
            final Object result = parseResponse();

            Handler handler = new Handler(Looper.getMainLooper());

            Runnable task = new Runnable() {
                @Override
                public void run() {
                    DebugLog.i(TAG, "perform in UI Thread.");

                    // Listener is checked again because onCancel may clear it before the posted
                    // task runs.
                    if (listener != null) {
                        listener.onSuccess(requestCode, result);
                    }
                }
            };

            if (frontOfQueue) {
                handler.postAtFrontOfQueue(task);
            } else {
                handler.post(task);
            }
        }
    }

    /**
     * Parses JSONObject and String responses with the adapter. Other types, or a missing adapter,
     * pass the raw response through unchanged.
     */
    private Object parseResponse() {
        DebugLog.i(TAG, "performResponseParse Thread :", Thread.currentThread().getName());

        if (adapter == null) {
            if (response instanceof BaseResponse) {
                ((BaseResponse) response).setMsg("mResponseAdapter is null");
            }
            return response;
        }

        if (response instanceof JSONObject) {
            return adapter.parseJson((JSONObject) response);
        } else if (response instanceof String) {
            return adapter.parseString((String) response);
        }

        return response;
    }


    /**
     * Sends errorResult to onFail, on the job thread or posted to the main thread, by the same
     * runOnCurrentThread rule as success.
     */
    private void notifyFailure(final Object errorResult) {
        if (runOnCurrentThread) {
            listener.onFail(requestCode, errorResult);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFail(requestCode, errorResult);
                    }
                }
            });
        }
    }

    public final static class Builder {
        private final HttpResponseJob job;

        /**
         * By default results go to the main thread, queued normally.
         */
        public Builder(int jobId, boolean success, int requestCode, Object response) {
            job = new HttpResponseJob(jobId);
            job.success = success;
            job.requestCode = requestCode;
            job.response = response;
        }

        public HttpResponseJob build() {
            return job;
        }

        public Builder setRunOnCurrentThread(boolean runOnCurrentThread) {
            job.runOnCurrentThread = runOnCurrentThread;
            return this;
        }

        public Builder setFrontOfQueue(boolean frontOfQueue) {
            job.frontOfQueue = frontOfQueue;
            return this;
        }

        public Builder setListener(ResponseCallback listener) {
            job.listener = listener;
            return this;
        }

        public Builder setAdapter(ResponseParser adapter) {
            job.adapter = adapter;
            return this;
        }
    }
}
