/*
 * Runs one HTTP request on an AsyncTask and hands the result to a ResponseCallback. doInBackground
 * takes the URL from its first argument, and executeRequest sends POST when a body is present,
 * otherwise GET, with one timeout per attempt. The single-timeout constructor adds a
 * TimeoutWatcher, started in onPreExecute, which delivers either the response or a timeout result.
 * The list constructor has no watcher and calls the callback directly.
 */
package ad.tracking;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

import ads.tunnel.CupidLog;
import app.download7.HttpRequest;
import app.download7.HttpResponse;

/**
 * 异步执行 HTTP 请求的任务（AsyncTask）
 */
public class HttpRequestTask extends AsyncTask<String, Void, Void> {

    public interface ResponseCallback {

        void onResponse(HttpResponse response);

    }


    private String url;
    private final String body;
    private final long startTime;
    private List<Integer> ids;
    private int timeoutMs = 7 * 1000;
    private int retryTimes = 2;
    private final ResponseCallback params;
    private TimeoutWatcher timeoutWatcher = null;

    public HttpRequestTask(int module, String body, int timeout, ResponseCallback p) {
        startTime = System.currentTimeMillis();
        params = p;
        this.body = body;

        this.retryTimes = 1;
        this.timeoutMs = timeout;
        this.timeoutWatcher = new TimeoutWatcher(timeout, module, startTime, p);
    }

    /**
     * Each list entry is the timeout of one attempt; for example, [3000, 5000] gives two attempts
     * of 3000 ms and then 5000 ms. A null or empty list keeps the defaults of 2 retries and 7000
     * ms, and no watcher is created.
     */
    public HttpRequestTask(int module, String body, List<Integer> retryTimeoutMs, ResponseCallback p) {
        startTime = System.currentTimeMillis();
        this.params = p;
        this.body = body;

        if (retryTimeoutMs != null) {
            this.ids = retryTimeoutMs;
            if (!retryTimeoutMs.isEmpty()) {
                this.retryTimes = retryTimeoutMs.size();
                this.timeoutMs = retryTimeoutMs.get(0);
            }
        }
    }

    private void executeRequest() {
        int[] retryTimeoutMs = null;
        if (ids != null && !ids.isEmpty()) {
            retryTimeoutMs = new int[ids.size()];
            for (int i = 0; i < ids.size(); ++i) {
                retryTimeoutMs[i] = ids.get(i);
            }
        } else {
            // This fallback covers the single-timeout constructor and a null or empty list: one
            // entry holding timeoutMs.
            retryTimeoutMs = new int[]{this.timeoutMs};
        }
        HttpRequest.newBuilder().withUrl(url)
                .withBody(body)
                .withMethod(body != null && !body.isEmpty() ? "POST" : "GET")
                .withContentType("application/json; charset=UTF-8")
                .withRetryCount(retryTimes)
                .withAppendSequence(true)
                .withThrowOnError(true)
                .withTimeouts(retryTimeoutMs)
                .withListener(result -> {
                    // 返回内容为空或为 error 时改为错误状态
                    if (result.status == 0 && ("error".equals(result.data) || TextUtils.isEmpty(result.data))) {
                        result.status = 3;
                    }

                    dispatchResponse(result);
                })
                .build()
                .performRequest();
    }

    // 响应分发
    private void dispatchResponse(HttpResponse response) {
        // Elapsed time is measured from construction, not from when the background work starts, so
        // any queueing delay is included.
        response.totalDuration = System.currentTimeMillis() - startTime;
        if (timeoutWatcher != null) {
            // In this mode only the watcher thread calls the callback, after it stops waiting.
            timeoutWatcher.deliver(response);
        } else if (params != null) {
            try {
                params.onResponse(response);
            } catch (Throwable t) {
                CupidLog.errorWithException("doResponseCallback()", t);
            }
        }
    }

    @Override
    protected Void doInBackground(String... strings) {
        this.url = strings[0];
        executeRequest();
        return null;
    }

    @Override
    protected void onPreExecute() {
        //启动超时监听
        if (this.timeoutWatcher != null) {
            new Thread(timeoutWatcher).start();
        }
    }
}
