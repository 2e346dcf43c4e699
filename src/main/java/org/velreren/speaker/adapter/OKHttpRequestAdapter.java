/*
 * Adapts player network requests to the shared HTTP library. buildRequest turns a
 * PlayerRequestImpl and its argument array into a library Request. execute then runs that request
 * synchronously and returns its result or null, while the two async send methods deliver the
 * outcome through an IPlayerRequestCallBack. Before the URL is built, a VPlayParam first argument
 * that lacks a passport adapter is rebuilt. After it is built, one card-view URL is redirected to
 * another path over https. initNetWorkLib configures the HttpManager singleton that these requests
 * go through, including the PlaySdkHttpInterceptor that rewrites each outgoing request.
 */
package org.velreren.speaker.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.util.PlayerPassportUtils;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.net.HttpLog;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.IStatisticsCallback;
import org.velreren.net.exception.HttpException;

public class OKHttpRequestAdapter extends BaseRequestAdapter {

    private static final String TAG = "OKHttpRequestAdapter";

    /**
     * Copies the URL, method, timeouts, retries, flags, post params and headers from playerRequest
     * into a library Request. Headers are added after build() because they go onto the built
     * Request, not the builder.
     */
    private Request buildRequest(Context context, PlayerRequestImpl playerRequest, Object... objs) {
        Request.Builder builder = new Request.Builder();

        Object[] objects = injectParam(objs);
        // injectParam returns null when it changed nothing, so the original arguments are used
        // unchanged.
        if (objects == null) {
            objects = objs;
        }
        String realUrl = playerRequest.buildRequestUrl(context, objects);
        realUrl = injectOpenAPIData(realUrl);
        builder.url(realUrl);
        // 1 = GET, 2 = POST
        if (playerRequest.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (playerRequest.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }

        // The connect timeout is always set. Read and write timeouts are set only when positive,
        // so zero or a negative value keeps the library default.
        builder.connectTimeOut(playerRequest.getConnectionTimeout());

        if (playerRequest.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(playerRequest.getConnectionReadTimeout());
        }
        if (playerRequest.getConnectionWriteTimeout() > 0) {
            builder.writeTimeOut(playerRequest.getConnectionWriteTimeout());
        }
        builder.maxRetry(playerRequest.getMaxRetries());
        // Auto-added params stay on unless the request opts out, while net-security params and
        // work-thread callbacks stay off unless it opts in.
        if (!playerRequest.getAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (playerRequest.autoAddNetSecurityParams()) {
            builder.autoAddNetSecurityParams();
        }
        if (playerRequest.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // Null lists and null entries are skipped, and each remaining pair becomes a request
        // param.
        List<NameValuePair> params = playerRequest.getPostParams();
        if (null != params) {
            for (NameValuePair item : params) {
                if (null != item) {
                    builder.addParam(item.getName(), item.getValue());
                    DebugLog.v(TAG, "postmethod key=", item.getName(), " value=", item.getValue());
                }
            }
        }

        Request request = builder.build(playerRequest.getGenericType());
        request.setBodyContentType(playerRequest.getBodyContentType());
        request.setJsonBody(playerRequest.getJsonBody());
        Map<String, String> header = playerRequest.getRequestHeader();
        // These headers are set before interception, and the interceptor adds its own headers
        // through addHeaderIfNotExist.
        if (header != null && !header.isEmpty()) {
            Set<Map.Entry<String, String>> keys = header.entrySet();
            for (Map.Entry<String, String> key : keys) {
                request.addHeader(key.getKey(), key.getValue());
                DebugLog.v(TAG, key.getKey(), ":", key.getValue());
            }
        }

        return request;
    }

    /**
     * Puts the cache in a private directory named after the current process, so each process has
     * its own cache. The main process is the one whose name equals the package name.
     */
    public static void initNetWorkLib(@NonNull Context context) {
        String mainProcessName = context.getPackageName();
        String curProcessName = QyContext.getCurrentProcessName(context);

        if (HttpLog.DEBUG && !TextUtils.isEmpty(mainProcessName)) {
            HttpLog.d("initHttpManager processName:%s", mainProcessName);
        }
        HttpLog.setDebug(true);

        HttpManager.Builder builder = new HttpManager.Builder()
                .cacheDir(context.getDir(curProcessName + "qiyi_http_cache", Context.MODE_PRIVATE))
                    .statisticsCallback(new IStatisticsCallback() {
                        @Override
                        public void onHttpRequestError(Request<?> request, HttpException e) {
                        }
                    });

        // In the main process the request pool gets 9 and the pingback pool gets 4; in any other
        // process they stay at 5 and 3. Both pools get 2 as their first argument.
        int reqPoolSize = 5;
        int pingbackPoolSize = 3;
        if (TextUtils.equals(curProcessName, mainProcessName)) {
            reqPoolSize = 9;
            pingbackPoolSize = 4;
        }
        builder.netThreadPoolSize(2, reqPoolSize);
        builder.pingbackThreadPoolSize(2, pingbackPoolSize);

        HttpManager.getInstance().initHttpEnvironment(context, builder);
        HttpManager.getInstance().addInterceptor(new PlaySdkHttpInterceptor(context));
    }

    private String injectOpenAPIData(String realUrl) {
        if (realUrl.contains("iface2.iqiyi.com/views/3.0/card_view")) {
            realUrl = realUrl.replace("iface2.iqiyi.com/views/3.0/card_view", "openapi.m.iqiyi.com/audio_views_plt/3.0/card_view");
            realUrl = realUrl.replace("platform_id=11", "platform_id=1067");
            if (realUrl.startsWith("http://")) {
                realUrl = "https://" + realUrl.substring("http://".length());
            }
        }
        return realUrl;
    }

    /**
     * Returns the array only when its first element is a VPlayParam without a passport adapter.
     * That element is replaced in place, and only the album id, tv id and content type are carried
     * over. Every other case returns null, including null or empty input.
     */
    private Object[] injectParam(Object[] objs) {
        if (objs == null || objs.length == 0) {
            return null;
        }
        Object o = objs[0];
        if (o instanceof VPlayParam) {
            VPlayParam vPlayParam = ((VPlayParam) o);
            if (vPlayParam.getPassportAdapter() == null) {
                // rebuild the param with a passport adapter and common params enabled
                objs[0] = new VPlayParam.Builder()
                        .albumId(vPlayParam.getAlbumId())
                        .tvId(vPlayParam.getTvId())
                        .contentType(vPlayParam.getContentType())
                        .needCommonParam(true)
                        .passportAdapter(PlayerPassportUtils.getPassportAdapter())
                        .build();
                return objs;
            }
        }
        return null;
    }

    /**
     * Unlike the success path, hands the failure to the job queue as a background HttpResponseJob
     * with the success flag false and the error message as the result. A null callback posts
     * nothing.
     */
    private void sendFailResultCallback(int statusCode, IPlayerRequestCallBack requestCallBack, Object result, boolean isCallbackInWorkThread) {
        if (requestCallBack == null) {
            return;
        }
        DebugLog.v(TAG, "current Thread :", Thread.currentThread().getName());
        JobManagerUtils.addJobInBackground(new HttpResponseJob.Builder(1000,
                false, statusCode, result)
                .requestCallback(requestCallBack)
                .performCallbackThread(isCallbackInWorkThread)
                .build());
    }

    private void sendSuccessResultCallback(int statusCode, IPlayerRequestCallBack requestCallBack, Object result,
            BaseResponseAdapter baseResponseAdapter, boolean isCallbackInWorkThread) {
        if (requestCallBack == null) {
            return;
        }
        // The success job runs at once on the current thread through onRun, with a one-element
        // null argument array.
        HttpResponseJob responseJob = new HttpResponseJob.Builder(1000,
                true, statusCode, result)
                .requestCallback(requestCallBack)
                .baseResponseAdapter(baseResponseAdapter)
                .performCallbackThread(isCallbackInWorkThread)
                .build();
        try {
            responseJob.onRun(new Object[]{null});
        } catch (Throwable t) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(t);
            }
            ExceptionUtils.printStackTrace(t);
        }
    }

    /**
     * Cancels library requests tagged with this request's URL. The isCancel check makes repeat
     * calls and null no-ops.
     */
    @Override
    public void cancelRequest(PlayerRequestImpl request) {
        if (request != null && !request.isCancel()) {
            request.setCancel();
            HttpManager.getInstance().cancelRequestByTag(request.getRequestUrl());
        }
    }

    /**
     * Blocks on request.execute() and returns the typed result only if the response exists, has a
     * non-null result and reports success. Any other outcome is logged and returns null.
     */
    @Override
    public <T> T execute(Context context, PlayerRequestImpl<T> playerRequest, Object... objs) {

        Request request = buildRequest(context, playerRequest, objs);

        Response<T> response = request.execute();

        if (null != response && null != response.result && response.isSuccess()) {
            return response.result;
        }
        DebugLog.d(TAG, "url = ", playerRequest.getRequestUrl(), " response.statusCode = ",
                response == null ? "" : response.statusCode, " response.isSuccess = ", response == null ? "" : response.isSuccess());
        return null;
    }

    /**
     * Both callbacks mark playerRequest finished before reporting and pass false as the
     * callback-thread flag. Errors report the network status code, or 0 when there is no network
     * response. Successes always report 200 and pass baseResponseAdapter along.
     */
    @Override
    public void sendRequest(Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack requestCallBack, final BaseResponseAdapter baseResponseAdapter, Object... objs) {
        Request request = buildRequest(context, playerRequest, objs);

        request.sendRequest(new IHttpCallback() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                playerRequest.setIsFinish();
                int statusCode = httpException.getNetworkResponse() == null ? 0 : httpException.getNetworkResponse().statusCode;
                String errorInfo = httpException.getMessage();
                sendFailResultCallback(statusCode, requestCallBack, errorInfo, false);
            }

            @Override
            public void onResponse(Object result) {
                playerRequest.setIsFinish();
                DebugLog.v(TAG, "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequest);
                sendSuccessResultCallback(200, requestCallBack, result, baseResponseAdapter, false);
            }
        });
    }

    /**
     * Same as the five-argument form, with no response adapter.
     */
    @Override
    public void sendRequest(Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack requestCallBack, Object... objs) {
        sendRequest(context, playerRequest, requestCallBack, null, objs);
    }

    /**
     * Identical to sendRequest except that both paths pass true as the callback-thread flag.
     */
    @Override
    public void sendRequestCallbackInWorkThread(Context context, final PlayerRequestImpl playerRequest, final IPlayerRequestCallBack requestCallBack, final BaseResponseAdapter baseResponseAdapter, Object... objs) {
        Request request = buildRequest(context, playerRequest, objs);

        request.sendRequest(new IHttpCallback() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                playerRequest.setIsFinish();
                int statusCode = httpException.getNetworkResponse() == null ? 0 : httpException.getNetworkResponse().statusCode;
                String errorInfo = httpException.getMessage();
                sendFailResultCallback(statusCode, requestCallBack, errorInfo, true);
            }

            @Override
            public void onResponse(Object result) {
                playerRequest.setIsFinish();
                DebugLog.v(TAG, "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequest);
                sendSuccessResultCallback(200, requestCallBack, result, baseResponseAdapter, true);
            }
        });
    }

}
