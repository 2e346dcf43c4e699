/*
 * Sends requests through the network library and routes each outcome to a ResponseCallback.
 * execute turns a RequestConfig into a Request through buildRequest, then sends it; when the reply
 * arrives the config is marked cancelled, checked against the configs list shared with the base
 * class, and removed from that list after the callback is notified. Success runs a response job at
 * once on the thread that delivered the reply, with the parser attached, while failure enqueues a
 * job whose code is the HTTP status.
 */
package app.request;

import android.content.Context;

import java.util.List;
import java.util.Map;

import danmaku.DanmakuReporter;
import net.quaranor.HttpResponseJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class HttpRequestExecutor extends RequestExecutor {
    private Request buildRequest(Context context, RequestConfig config, Object... params) {
        Request.Builder builder = new Request.Builder();
        // The URL comes from the config, which may build it from the context and the extra params
        // passed to execute.
        builder.url(config.buildUrl(context, params));
        if (config.getPerformanceCallback() != null) {
            builder.setRequestPerformanceDataCallback(config.getPerformanceCallback());
        }
        // Only 1 and 2 are mapped; any other value leaves the builder's own method choice in
        // place.
        if (config.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (config.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }
        // The connect timeout is always applied, while read and write timeouts are set only when
        // positive, so the config default of 0 leaves the library default.
        builder.connectTimeOut(config.getConnectTimeout());
        if (config.getReadTimeout() > 0) {
            builder.readTimeOut(config.getReadTimeout());
        }
        if (config.getWriteTimeout() > 0) {
            builder.writeTimeOut(config.getWriteTimeout());
        }
        builder.maxRetry(config.getMaxRetry());
        if (!config.isAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (config.needsSecurityParams()) {
            builder.autoAddNetSecurityParams();
        }
        if (config.isCallBackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        if (config.isRetryWithHttp()) {
            builder.retryWithHttp(true);
        }
        // Null entries in the list are skipped rather than passed to the builder.
        List<? extends RequestParam2> paramList = config.getParams();
        if (paramList != null) {
            for (RequestParam2 param : paramList) {
                if (param != null) {
                    builder.addParam(param.getKey(), param.getValue());
                    DebugLog.v("RequestAdapter", "postmethod key=", param.getKey(), " value=", param.getValue());
                }
            }
        }
        // Content type, JSON body and headers are set on the built Request rather than on the
        // builder.
        Request request = builder.build(config.getResponseClass());
        request.setBodyContentType(config.getContentType());
        request.setJsonBody(config.getJsonBody());
        Map<String, String> headers = config.getHeaders();
        // A null or empty header map adds nothing.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                request.addHeader(header.getKey(), header.getValue());
                DebugLog.v("RequestAdapter", header.getKey(), ":", header.getValue());
            }
        }
        return request;
    }

    private String getRequestUrl(Request request) {
        return request != null ? request.getUrl() : "";
    }

    /**
     * Returns the library's detail text for logging, or an empty string when the request is null
     * or reading the detail throws.
     */
    private String getErrorDetail(Request request) {
        if (request != null) {
            try {
                return request.getDetailMessage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // Failure results are delivered through the job queue
    private void notifyError(int requestCode, ResponseCallback callback, Object data, boolean filterResult) {
        DebugLog.v("RequestAdapter", "current Thread :", Thread.currentThread().getName());
        if (callback != null) {
            // The job is built with the failure flag and the given code; filterResult sets its
            // run-on-current-thread option, and nothing happens when no callback is given.
            JobManagerUtils.addJob(new HttpResponseJob.Builder(1000, false, requestCode, data).setListener(callback).setRunOnCurrentThread(filterResult).build());
        }
    }

    // Success results are handled directly on the calling thread
    private void notifySuccess(int requestCode, ResponseCallback callback, Object data, ResponseParser parser, boolean filterResult, boolean runOnCurrentThread) {
        if (callback != null) {
            // Here runOnCurrentThread is passed to setFrontOfQueue while filterResult sets the
            // run-on-current-thread option; the parser is attached to the job.
            HttpResponseJob job = new HttpResponseJob.Builder(1000, true, requestCode, data).setListener(callback).setAdapter(parser).setRunOnCurrentThread(filterResult).setFrontOfQueue(runOnCurrentThread).build();
            try {
                // The job is run at once with a single null argument instead of being queued.
                job.onRun(new Object[]{null});
            } catch (Throwable e) {
                // When debug logging is on the failure is rethrown so it surfaces; otherwise it is
                // only printed and the callback gets no other notice.
                if (DebugLog.isDebug()) {
                    throw new RuntimeException(e);
                }
                ExceptionUtils.printStackTrace(e);
            }
        }
    }

    @Override
    public void execute(final Context context, final RequestConfig config, final ResponseCallback callback, final ResponseParser parser, Object... params) {
        final Request request = buildRequest(context, config, params);
        request.sendRequest(new IHttpCallback<Object>() {

            @Override
            public void onResponse(Object o) {
                // Every reply, success or failure, marks the config cancelled first.
                config.cancel();
                // This membership test must run before removeConfig below, or it would always be
                // false; it is true only for configs registered through addConfig.
                boolean filterResult = configs.contains(config);
                // The success code is always 200, whatever the actual HTTP status.
                notifySuccess(200, callback, o, parser, filterResult, config.isPerformanceEnabled());
                removeConfig(config);
            }

            @Override
            public void onErrorResponse(HttpException ex) {
                DanmakuReporter.keepLog("[danmaku][load]", getRequestUrl(request) + "/n" + ExceptionUtils.getStackTraceString((Throwable) ex) + "/n" + getErrorDetail(request));
                config.cancel();
                boolean filterResult = configs.contains(config);
                // Stays 0 when the exception carries no network response.
                int statusCode = 0;
                if (ex.getNetworkResponse() != null) {
                    statusCode = ex.getNetworkResponse().statusCode;
                }
                // The callback receives the exception message as its error object.
                notifyError(statusCode, callback, ex.getMessage(), filterResult);
                removeConfig(config);
            }
        });
    }
}
