/*
 * Adapts player network requests onto the HTTP library: buildRequest copies URL, method, timeouts,
 * retries, tag, flags, priority, post parameters, body and headers from a PlayerRequestImpl into a
 * Request. execute runs it and returns the result or null, while the two asynchronous send paths
 * mark the impl finished and hand the outcome to an HttpResponseJob. Failures are queued through
 * the job manager, but successes run the job immediately on the thread that got the response.
 * initNetWorkLib sets up the shared HttpManager with per-process thread pools and registers
 * HeaderInterceptor.
 */
package app.player.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import playback.RequestEndListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestPerformanceDataCallback;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.entity.IBody;
import org.velreren.net.exception.HttpException;

import app.net.callback.HttpErrorListener;

/**
 * Bridges PlayerRequestImpl to the org.velreren.net Request API and reports asynchronous results
 * through HttpResponseJob.
 */
public class OkHttpRequestAdapter extends BaseRequestAdapter {
    /**
     * The varargs go both to the URL builder and to getPerformanceCallback, so their count and
     * order decide whether a performance callback is attached.
     */
    private Request buildRequest(Context context, final PlayerRequestImpl impl, Object... objects) {
        Request.Builder requestBuilder = new Request.Builder<>();

        requestBuilder.url(impl.buildRequestUrl(context, objects));

        // Method code 1 maps to GET and 2 to POST; any other code leaves the builder's own default
        // in place.
        if (impl.getMethod() == 1) {
            requestBuilder.method(Request.Method.GET);
        } else if (impl.getMethod() == 2) {
            requestBuilder.method(Request.Method.POST);
        }

        // Connect timeout and retry count are always copied, but read and write timeouts only when
        // positive, so 0 or a negative value keeps the library default.
        requestBuilder.connectTimeOut(impl.getConnectionTimeout());

        if (impl.getConnectionReadTimeout() > 0) {
            requestBuilder.readTimeOut(impl.getConnectionReadTimeout());
        }

        if (impl.getConnectionWriteTimeout() > 0) {
            requestBuilder.writeTimeOut(impl.getConnectionWriteTimeout());
        }

        requestBuilder.maxRetry(impl.getMaxRetries());

        requestBuilder.tag(impl.getTag());

        if (!impl.getAutoAddParams()) {
            requestBuilder.disableAutoAddParams();
        }
        if (impl.autoAddNetSecurityParams()) {
            requestBuilder.autoAddNetSecurityParams();
        }
        if (impl.isCallbackOnWorkThread()) {
            requestBuilder.callBackOnWorkThread();
        }

        // A priority of any other type, or null, is ignored.
        Object priority = impl.getPriority();
        if (null != priority && priority instanceof Request.Priority) {
            requestBuilder.priority((Request.Priority) priority);
        }
        final IPlayerRequestPerformanceDataCallback callback = getPerformanceCallback(objects);
        if (null != callback) {
            // Performance data is relayed unchanged to the caller's callback when the request
            // ends.
            requestBuilder.setRequestPerformanceDataCallback(new RequestEndListener() {
                @Override
                public void onRequestEnd(List<HashMap<String, Object>> list) {
                    callback.onRequestEnd(list);
                }
            });
        }
        List<Pair<String, String>> parametersList = impl.getPostParams();
        if (parametersList != null) {
            // Null pairs are skipped; each remaining pair becomes a request parameter and is
            // logged verbosely.
            for (Pair<String, String> pair : parametersList) {
                if (pair != null) {
                    requestBuilder.addParam(pair.first, pair.second);
                    DebugLog.v("OKHttpRequestAdapter", "postmethod key=", pair.first, " value=", pair.second);
                }
            }
        }

        // Content type, JSON body and any IBody are set on the built request, not the builder; a
        // request body of another type is ignored.
        Request request = requestBuilder.build(impl.getGenericType());
        request.setBodyContentType(impl.getBodyContentType());
        request.setJsonBody(impl.getJsonBody());

        if (impl.getRequestBody() instanceof IBody) {
            request.setBody((IBody) impl.getRequestBody());
        }

        Map requestHeaderMap = impl.getRequestHeader();
        if (requestHeaderMap != null && !requestHeaderMap.isEmpty()) {

            // Keys and values are cast to String, so a header map holding other types fails here
            // with a ClassCastException.
            for (Object o : requestHeaderMap.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                request.addHeader((String) entry.getKey(), (String) entry.getValue());
                DebugLog.v("OKHttpRequestAdapter", entry.getKey(), ":", entry.getValue());
            }
        }
        return request;
    }

    /**
     * Only the last argument is checked, and only for one or two arguments: for (params, callback)
     * the callback is index 1, while three or more arguments never yield a callback.
     */
    private IPlayerRequestPerformanceDataCallback getPerformanceCallback(Object[] requestOrder) {
        if (requestOrder != null && requestOrder.length >= 1) {
            if (requestOrder.length == 1) {
                if (requestOrder[0] instanceof IPlayerRequestPerformanceDataCallback) {
                    return (IPlayerRequestPerformanceDataCallback) requestOrder[0];
                }
            }
            if (requestOrder.length == 2) {
                if (requestOrder[1] instanceof IPlayerRequestPerformanceDataCallback) {
                    return (IPlayerRequestPerformanceDataCallback) requestOrder[1];
                }
            }
        }
        return null;
    }

    public static void initNetWorkLib(Context context) {
        String mainPkgName = context.getPackageName();
        String currProcessName = QyContext.getCurrentProcessName(context);
        if (NetDebugConfig.isDebug && !TextUtils.isEmpty(mainPkgName)) {
            NetDebugConfig.log("initHttpManager processName:%s", mainPkgName);
        }
        // The cache directory name starts with the current process name, so each process gets its
        // own private HTTP cache.
        HttpManager.Builder builder = new HttpManager.Builder()
                .cacheDir(context.getDir(currProcessName + "qiyi_http_cache", Context.MODE_PRIVATE))
                .debugMode(DebugLog.isDebug())
                .statisticsCallback(new HttpErrorListener() {
                    // Request errors reported to the statistics callback are discarded.
                    @Override
                    public void onHttpRequestError(Request<?> request, HttpException error) {
                    }
                });
        //设置线程池的线程数量最大和最小值
        if (TextUtils.equals(currProcessName, mainPkgName)) {
            //主进程设置大一些的线程池
            builder.netThreadPoolSize(2, 9)
                    .pingbackThreadPoolSize(2, 4);
        } else {
            // Processes other than the main one, which is named after the package, get smaller
            // pools: 2 to 5 network and 2 to 3 pingback threads instead of 2 to 9 and 2 to 4.
            builder.netThreadPoolSize(2, 5)
                    .pingbackThreadPoolSize(2, 3);
        }
        HttpManager.getInstance().initHttpEnvironment(context, builder);
        // Registers HeaderInterceptor on the shared manager once its environment is set up.
        HttpManager.getInstance().addInterceptor(new HeaderInterceptor(context));
    }

    /**
     * A null callback means nobody listens, so nothing is built or queued.
     */
    private void sendFailResultCallback(int statusCode, IPlayerRequestCallBack requestCallBack, Object errorResponse, boolean iscallbackToWorkThread) {
        if (requestCallBack == null) {
            return;
        }
        DebugLog.v("OKHttpRequestAdapter", new Object[]{"current Thread :", Thread.currentThread().getName()});
        // The error object travels as the response payload with the success flag false, and the
        // job is queued for the job manager to run rather than run here.
        HttpResponseJob responseJob = new HttpResponseJob.Builder(1000, false, statusCode, errorResponse)
                .requestCallback(requestCallBack)
                .performCallbackThread(iscallbackToWorkThread)
                .build();
        JobManagerUtils.addJob(responseJob);
    }

    /**
     * Unlike the failure path, the job runs synchronously on the thread that received the
     * response.
     */
    private void sendSuccessResultCallback(int statusCode, IPlayerRequestCallBack requestCallBack, Object response, BaseResponseAdapter baseResponseAdapter, boolean iscallbackToWorkThread) {
        if (requestCallBack == null) {
            return;
        }
        HttpResponseJob responseJob = new HttpResponseJob.Builder(1000, true, statusCode, response)
                .requestCallback(requestCallBack)
                .baseResponseAdapter(baseResponseAdapter)
                .performCallbackThread(iscallbackToWorkThread)
                .build();
        try {
            // Exceptions thrown while running the job are rethrown as RuntimeException in debug
            // builds and only printed otherwise.
            responseJob.onRun(new Object[1]);
        } catch (Throwable t) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(t);
            } else {
                ExceptionUtils.printStackTrace(t);
            }
        }
    }

    @Override
    public void cancelRequest(PlayerRequestImpl impl) {
        // A null or already cancelled impl is ignored, so cancelling twice does nothing the second
        // time.
        if (impl == null || impl.isCancel()) {
            return;
        }
        impl.setCancel();
        String url = impl.getRequestUrl();
        // Cancellation is by tag, using the impl's request URL as that tag.
        HttpManager.getInstance().cancelRequestByTag(url);
    }

    @Override
    public <T> T execute(Context context, PlayerRequestImpl<T> impl, Object... objects) {
        Request request = buildRequest(context, impl, objects);
        Response response = request.execute();
        // A failed request and a successful one with a null result both return null, so callers
        // cannot tell them apart from the return value alone.
        if (response != null && response.result != null && response.isSuccess()) {
            return (T) response.result;
        }
        DebugLog.d("OKHttpRequestAdapter", "url = " + impl.getRequestUrl()
                + " response.statusCode = " + (response == null ? "" : response.statusCode) + " response.isSuccess = "
                + (response != null ? response.isSuccess() : ""));
        return null;
    }

    @Override
    public String getHttpExceptionInfo(Object objErr) {
        // Builds a semicolon-separated summary such as
        // "{statusCode}:404;{finalUrl}:u;{ExceptionMessage}:m;{NetworkTimeMs}:120"; the cause
        // message appears only when there is no network response.
        String httpErrorInfo;
        // Null gives an empty string and non-HTTP errors use their toString.
        if (objErr == null) {
            httpErrorInfo = "";
        } else if (objErr instanceof HttpException) {
            HttpException httpException = (HttpException) objErr;
            StringBuilder builder = new StringBuilder();
            NetworkResponse response = httpException.getNetworkResponse();
            if (response != null) {
                builder.append("{statusCode}:").append(response.statusCode).append(";");
                builder.append("{finalUrl}:").append(response.finalUrl).append(";");
            } else {
                final Throwable cause = httpException.getCause();
                if (cause != null) {
                    builder.append("{getCause}:").append(cause.getMessage()).append(";");
                }
            }
            builder.append("{ExceptionMessage}:").append(httpException.getMessage()).append(";");
            builder.append("{NetworkTimeMs}:").append(httpException.getNetworkTimeMs());
            httpErrorInfo = builder.toString();
        } else {
            httpErrorInfo = objErr.toString();
        }

        return httpErrorInfo;
    }

    @Override
    public void sendRequest(Context context, PlayerRequestImpl impl, IPlayerRequestCallBack requestCallback, Object... objects) {
        // Delegates to the five-argument overload with a null response adapter.
        sendRequest(context, impl, requestCallback, null, objects);
    }

    @Override
    public void sendRequestCallbackInWorkThread(Context context, final PlayerRequestImpl impl, final IPlayerRequestCallBack requestCallBack, final BaseResponseAdapter baseResponseAdapter,
                                                Object... objects) {
        final Request request = buildRequest(context, impl, objects);
        request.sendRequest(new IHttpCallback() {

            @Override
            public void onResponse(Object response) {
                // The impl is marked finished before the callback is dispatched.
                impl.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", impl);
                // Success is always reported with status 200, whatever the actual response code.
                sendSuccessResultCallback(200, requestCallBack, response, baseResponseAdapter, true);
            }

            @Override
            public void onErrorResponse(HttpException error) {
                impl.setIsFinish();
                // When the error carries no network response the status passed on is 0.
                int statusCode = error.getNetworkResponse() == null ? 0 : error.getNetworkResponse().statusCode;
                // A String tag containing "needErrno" replaces the HTTP status with the request's
                // errno, so a tag "play_needErrno" reports getErrno() instead of, say, 500.
                if (request != null && !TextUtils.isEmpty((String) request.getTag()) && ((String) request.getTag()).contains("needErrno")) {
                    statusCode = request.getErrno();
                }
                sendFailResultCallback(statusCode, requestCallBack, error, true);
            }
        });
    }

    @Override
    public void sendRequest(Context context, final PlayerRequestImpl impl, final IPlayerRequestCallBack requestCallBack, final BaseResponseAdapter baseResponseAdapter,
                            Object... objects) {
        Request request = buildRequest(context, impl, objects);
        // Same flow as the work-thread variant but with delivery flag false and no needErrno
        // override of the status code.
        request.sendRequest(new IHttpCallback() {

            @Override
            public void onErrorResponse(HttpException error) {
                impl.setIsFinish();
                int statusCode = error.getNetworkResponse() == null ? 0 : error.getNetworkResponse().statusCode;
                sendFailResultCallback(statusCode, requestCallBack, error, false);
            }

            @Override
            public void onResponse(Object response) {
                impl.setIsFinish();
                DebugLog.v("OKHttpRequestAdapter", "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", impl);
                sendSuccessResultCallback(200, requestCallBack, response, baseResponseAdapter, false);
            }
        });
    }
}
