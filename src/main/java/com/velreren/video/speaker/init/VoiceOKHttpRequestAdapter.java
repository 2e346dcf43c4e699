/*
 * Adapts the player SDK's request interface to the app's HttpManager stack. Each call first turns
 * a PlayerRequestImpl and its arguments into a Request in buildRequest, which may swap in a
 * VPlayParam that carries a passport adapter and may rewrite some URLs. The request then runs
 * either synchronously through execute or asynchronously through one of the sendRequest variants.
 * The async callbacks mark the PlayerRequestImpl finished, report the outcome through
 * HttpResponseJob and then cancel the request handle. initNetWorkLib is separate static setup for
 * the shared HttpManager: cache, thread pools, gateway settings from config, URL signing and two
 * interceptors.
 */
package com.velreren.video.speaker.init;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.iqiyi.video.qyplayersdk.vplay.VPlayCallback;
import com.iqiyi.video.qyplayersdk.vplay.VPlayParam;
import com.velreren.baselib.utils.MapUtils;
import com.velreren.video.speaker.util.ApiGrayUtils;

import vplay.VPlayExData;

import java.util.List;
import java.util.Map;
import java.util.Set;

import app.net.callback.HttpErrorListener;
import app.net.callback.RequestSigner;
import app.util4.HostChecker;
import app.util4.HttpsUpgrader;
import http.client.RetryPolicy;

import org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter;
import org.teldetix.video.playernetwork.httprequest.IPlayerRequestCallBack;
import org.teldetix.video.playernetwork.httprequest.PlayerRequestImpl;
import org.teldetix.video.playernetwork.response.BaseResponseAdapter;
import org.teldetix.video.playernetwork.response.HttpResponseJob;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.ProtectWrapper;
import org.velreren.context.QyContext;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.Response;
import org.velreren.net.NetDebugConfig;
import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.exception.HttpException;
import org.velreren.speaker.util.SpeakerConfigUtils;
import org.velreren.speaker.util.ActivityUtils;
import org.velreren.speaker.util.RequestUtils;

import player.module.SpeakerLog;
import player.module.SpeakerPlayerDataCenter;

import vip.VipStatus;

/**
 * Holds no instance state; all per-request data lives in the PlayerRequestImpl and the Request
 * built from it, so one instance can serve many calls.
 */
public class VoiceOKHttpRequestAdapter extends BaseRequestAdapter {
    private static final String TAG = "VoiceOKHttpRequestAdapter";

    /**
     * Args first go through injectParam, and the URL is built from the possibly replaced args
     * before injectOpenAPIData rewrites it. The Request is typed by getGenericType. Body content
     * type, JSON body and headers are set on the built Request, not on the builder.
     */
    private Request buildRequest(Context context, PlayerRequestImpl playerRequestImpl, Object... args) {
        Request.Builder<Request.Builder> builder = new Request.Builder<>();
        Object[] injectedArgs = injectParam(args);
        if (injectedArgs != null) {
            args = injectedArgs;
        }
        builder.disableAutoAddParams().url(injectOpenAPIData(playerRequestImpl.buildRequestUrl(context, args)));
        // Method code 1 selects GET and 2 selects POST; any other code leaves the builder's
        // default method.
        if (playerRequestImpl.getMethod() == 1) {
            builder.method(Request.Method.GET);
        } else if (playerRequestImpl.getMethod() == 2) {
            builder.method(Request.Method.POST);
        }
        // Connect timeout and max retries are always copied; read and write timeouts are copied
        // only when positive, so zero or a negative value keeps the builder's defaults.
        builder.connectTimeOut(playerRequestImpl.getConnectionTimeout());
        if (playerRequestImpl.getConnectionReadTimeout() > 0) {
            builder.readTimeOut(playerRequestImpl.getConnectionReadTimeout());
        }
        if (playerRequestImpl.getConnectionWriteTimeout() > 0) {
            builder.writeTimeOut(playerRequestImpl.getConnectionWriteTimeout());
        }
        builder.maxRetry(playerRequestImpl.getMaxRetries());
        if (!playerRequestImpl.getAutoAddParams()) {
            builder.disableAutoAddParams();
        }
        if (playerRequestImpl.autoAddNetSecurityParams()) {
            builder.addNetSecIpPort(true);
        }
        if (playerRequestImpl.isCallbackOnWorkThread()) {
            builder.callBackOnWorkThread();
        }
        // Null pairs are skipped; each other pair becomes a request parameter and is logged at
        // verbose level, value included.
        List<Pair<String, String>> postParams = playerRequestImpl.getPostParams();
        if (postParams != null) {
            for (Pair<String, String> pair : postParams) {
                if (pair != null) {
                    builder.addParam(pair.first, pair.second);
                    DebugLog.v("VoiceOKHttpRequestAdapter", "postmethod key=", pair.first, " value=", pair.second);
                }
            }
        }
        Request request = builder.build(playerRequestImpl.getGenericType());
        request.setBodyContentType(playerRequestImpl.getBodyContentType());
        request.setJsonBody(playerRequestImpl.getJsonBody());
        // Headers are added only for a non-null, non-empty map, one per entry in the map's
        // iteration order.
        Map<String, String> requestHeader = playerRequestImpl.getRequestHeader();
        if (requestHeader != null && !requestHeader.isEmpty()) {
            Set<Map.Entry<String, String>> entrySet = requestHeader.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                request.addHeader(entry.getKey(), entry.getValue());
                DebugLog.v("VoiceOKHttpRequestAdapter", entry.getKey(), ":", entry.getValue());
            }
        }
        return request;
    }

    /**
     * A null or empty config falls back to the built-in string, so setGateWayParams always
     * receives a non-empty value.
     */
    private static String getGatewayInfo() {
        String apiGatewayConfig = SpeakerConfigUtils.getApiGatewayConfig();
        return TextUtils.isEmpty(apiGatewayConfig) ? "1;api.media.example;80000;7;290000;8;600;0;0;0;0" : apiGatewayConfig;
    }

    /**
     * Reads play_aid, play_tvid and album.uvt from the raw response text and stores them as
     * VPlayExData in the SpeakerPlayerDataCenter, keyed by the top activity's video hash code.
     * Nothing is stored when the top activity is not a BasePlayerActivity. Any parse or lookup
     * exception is logged and swallowed, so the caller still delivers its callback.
     */
    private void hookVPlayResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String aid = MapUtils.readString(jsonObject, "play_aid");
            String tvId = MapUtils.readString(jsonObject, "play_tvid");
            int uvt = MapUtils.readInt(MapUtils.readJSONObject(jsonObject, "album"), "uvt");
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity instanceof org.velreren.speaker.activity.BasePlayerActivity) {
                SpeakerPlayerDataCenter.getInstance(((org.velreren.speaker.activity.BasePlayerActivity) topActivity).getVideoHashCode()).setVPlayExData(new VPlayExData(aid, tvId, uvt));
            }
            Log.i("VPlayExData", "hookVPlayResponse: aid: " + aid + " tvId: " + tvId + " uvt: " + uvt);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Configures the process-wide HttpManager singleton, and the interceptors added here apply to
     * requests sent through it afterwards. The cache directory name is prefixed with the process
     * name, so each process gets its own cache. A null process name is concatenated as the text
     * "null".
     */
    public static void initNetWorkLib(Context context) {
        String packageName = context.getPackageName();
        String currentProcessName = QyContext.getCurrentProcessName(context);
        if (NetDebugConfig.enabled && !TextUtils.isEmpty(packageName)) {
            NetDebugConfig.log("initHttpManager processName:%s", packageName);
        }
        // Network debug logging follows the app's DebugLog switch.
        NetDebugConfig.setDebugEnabled(DebugLog.isDebug());
        HttpManager.Builder statisticsCallback = new HttpManager.Builder().cacheDir(context.getDir(((Object) currentProcessName) + "media_http_cache", 0)).statisticsCallback(new HttpErrorListener() {
            @Override
            public void onHttpRequestError(Request<?> request, HttpException httpException) {
            }
        });
        setGateWayParams(statisticsCallback);
        // The main process, whose name equals the package name, gets larger pool sizes (2 to 9 for
        // network, 2 to 4 for pingback) than other processes (2 to 5 and 2 to 3).
        if (TextUtils.equals(currentProcessName, packageName)) {
            statisticsCallback.netThreadPoolSize(2, 9).pingbackThreadPoolSize(2, 4);
        } else {
            statisticsCallback.netThreadPoolSize(2, 5).pingbackThreadPoolSize(2, 3);
        }
        statisticsCallback.retryWithScheduleSystem(true);
        statisticsCallback.securitySigner(new RequestSigner() {
            @Override // app.net.callback.RequestSigner
            public String getSecuritySign(String url) {
                String qdSf;
                if (TextUtils.isEmpty(url)) {
                    return "";
                }
                int indexOf = url.indexOf("?");
                if (indexOf < 0) {
                    return "";
                }
                String query = url.substring(indexOf + 1);
                if (TextUtils.isEmpty(query)) {
                    qdSf = "";
                } else {
                    qdSf = ProtectWrapper.getQdSf(QyContext.getAppContext(), 0L, query, System.currentTimeMillis());
                }
                // Debug builds log both the URL and its sign before returning it.
                if (!DebugLog.isDebug()) {
                    return qdSf;
                }
                DebugLog.i(VoiceOKHttpRequestAdapter.TAG, "getSecuritySign url: " + url);
                DebugLog.i(VoiceOKHttpRequestAdapter.TAG, "getSecuritySign qdsf: " + qdSf);
                return qdSf;
            }
        });
        HttpManager.getInstance().initHttpEnvironment(context, statisticsCallback);
        // PlaySdkHttpInterceptor is registered before the inline interceptor. Inside the inline
        // one the steps run in order, so the three host checks read the host as HttpsUpgrader left
        // it.
        HttpManager.getInstance().addInterceptor(new PlaySdkHttpInterceptor(context));
        HttpManager.getInstance().addInterceptor(new IHttpInterceptor() {
            @Override // org.velreren.net.dispatcher.IHttpInterceptor
            public void intercept(Request<?> request) {
                ApiGrayUtils.addApiGrayKey(request);
                HttpsUpgrader.rewriteUrl(request);
                VoiceOKHttpRequestAdapter.setGateWayEnable(request);
                VoiceOKHttpRequestAdapter.setRequestPriority(request);
                VoiceOKHttpRequestAdapter.setRetryWithScheduleSystem(request);
            }
        });
    }

    /**
     * card_view URLs on the iface host are rerouted to the openapi audio path, with platform_id 11
     * becoming 1067 and an "http://" scheme made "https://". contentBuy URLs get version=14.0 rewritten to
     * 12.0.
     */
    private String injectOpenAPIData(String url) {
        if (url.contains("iface.media.example/views/3.0/card_view")) {
            url = url.replace("iface.media.example/views/3.0/card_view", "openapi.media.example/audio_views_plt/3.0/card_view").replace("platform_id=11", "platform_id=1067");
            if (url.startsWith("http://")) {
                url = "https://" + url.substring("http://".length());
            }
        }
        // This check runs on the URL already rewritten above. String.replace changes every
        // occurrence of version=14.0, not only the first.
        if (url.contains("serv.member.example/services/contentBuy")) {
            url = url.replace("version=14.0", "version=12.0");
        }
        SpeakerLog.info("requestUrl", url);
        return url;
    }

    /**
     * Rewrites the first argument only when it is a VPlayParam with no passport adapter. The
     * replacement copies only the album id, tv id and content type, turns needCommonParam on and
     * sets the VipStatus passport adapter; it is written into the same array, which is returned. A
     * null or empty array, or any other first argument, returns null, which buildRequest reads as
     * "keep the original args".
     */
    private Object[] injectParam(Object[] args) {
        if (args != null && args.length != 0) {
            Object firstArg = args[0];
            if ((firstArg instanceof VPlayParam) && ((VPlayParam) firstArg).getPassportAdapter() == null) {
                VPlayParam vPlayParam = (VPlayParam) firstArg;
                args[0] = new VPlayParam.Builder().albumId(vPlayParam.getAlbumId()).tvId(vPlayParam.getTvId()).contentType(vPlayParam.getContentType()).needCommonParam(true).passportAdapter(VipStatus.getPassportAdapter()).build();
                return args;
            }
            return null;
        }
        return null;
    }

    /**
     * A null callback is a no-op. Failure is delivered through the job queue, with errorMessage
     * as the job's response.
     */
    private void sendFailResultCallback(int statusCode, IPlayerRequestCallBack iPlayerRequestCallBack, Object errorMessage, boolean onWorkThread) {
        if (iPlayerRequestCallBack == null) {
            return;
        }
        // The job carries code 1000 and a false success flag. It is queued, so the callback runs
        // later, on the thread selected by onWorkThread, not inside this call.
        DebugLog.v("VoiceOKHttpRequestAdapter", "current Thread :", Thread.currentThread().getName());
        JobManagerUtils.addJob(new HttpResponseJob.Builder(1000, false, statusCode, errorMessage).requestCallback(iPlayerRequestCallBack).performCallbackThread(onWorkThread).build());
    }

    /**
     * Unlike the failure path, the job runs at once on the calling thread through onRun, with the
     * response adapter attached. A Throwable from the callback chain is rethrown, wrapped in
     * RuntimeException, in debug builds and only logged otherwise.
     */
    private void sendSuccessResultCallback(int statusCode, IPlayerRequestCallBack iPlayerRequestCallBack, Object response, BaseResponseAdapter baseResponseAdapter, boolean onWorkThread) {
        if (iPlayerRequestCallBack == null) {
            return;
        }
        HttpResponseJob job = new HttpResponseJob.Builder(1000, true, statusCode, response).requestCallback(iPlayerRequestCallBack).baseResponseAdapter(baseResponseAdapter).performCallbackThread(onWorkThread).build();
        try {
            job.onRun(new Object[]{null});
        } catch (Throwable th) {
            if (DebugLog.isDebug()) {
                throw new RuntimeException(th);
            }
            ExceptionUtils.printStackTrace(th);
        }
    }

    /**
     * Matching is a substring test on the host, so any host containing either name is marked to be
     * sent through the gateway; all other requests are left unchanged.
     */
    private static void setGateWayEnable(Request<?> request) {
        String host = request.getHost();
        if (!host.contains("iface.media.example") && !host.contains("cards.media.example")) {
            return;
        }
        request.setSendByGateway(true);
    }

    /**
     * Reads fields by position from the ';'-separated config; each group is parsed only when the
     * split has enough entries, and missing groups keep zero or false. The default config has 11
     * entries, so every group up to index 10 is read and the index-11 flag stays false. A 5-entry
     * config reads the flag, the host and indexes 2 and 3, but none of 4 to 6. A non-numeric entry
     * in a parsed group throws NumberFormatException out of initNetWorkLib.
     */
    private static void setGateWayParams(HttpManager.Builder builder) {
        String gatewayInfo = getGatewayInfo();
        // positional fields of the ';'-separated gateway config
        boolean enabled = false;
        String gatewayHost = null;
        int field2 = 0;
        int field3 = 0;
        int field4 = 0;
        int field5 = 0;
        int field7 = 0;
        int field8 = 0;
        int field9 = 0;
        long field10 = 0L;
        boolean field11 = false;
        if (!TextUtils.isEmpty(gatewayInfo)) {
            String[] split = gatewayInfo.split(";");
            // Only the exact text "1" turns the gateway on; the index-11 flag uses the same rule,
            // also without trimming.
            enabled = "1".equals(split[0]);
            if (split.length > 1) {
                gatewayHost = split[1].trim();
            }
            if (split.length > 3) {
                field2 = Integer.parseInt(split[2].trim());
                field3 = Integer.parseInt(split[3].trim());
            }
            if (split.length > 6) {
                field4 = Integer.parseInt(split[4].trim());
                field5 = Integer.parseInt(split[5].trim());
                // the seventh field is parsed but not passed on
                Integer.parseInt(split[6].trim());
            }
            if (split.length > 8) {
                field7 = Integer.parseInt(split[7].trim());
                field8 = Integer.parseInt(split[8].trim());
            }
            if (split.length > 10) {
                field9 = Integer.parseInt(split[9].trim());
                field10 = Long.parseLong(split[10].trim());
            }
            if (split.length > 11) {
                field11 = "1".equals(split[11]);
            }
        }
        builder.enableGateway(enabled, gatewayHost, field2, field3, field4, field5, field7, field8, field9, field10, field11);
    }

    /**
     * Requests whose host contains the passport or openapi name get IMMEDIATE priority; all others
     * keep the priority they already have.
     */
    private static void setRequestPriority(Request<?> request) {
        String host = request.getHost();
        if (!host.contains("passport.media.example") && !host.contains("openapi.media.example")) {
            return;
        }
        DebugLog.i(TAG, "setRequestPriority: " + host);
        request.setPriority(Request.Priority.IMMEDIATE);
    }

    /**
     * Turns on schedule-system retry for the three named hosts or any host that HostChecker
     * allows; a request with no retry policy is left as it is.
     */
    private static void setRetryWithScheduleSystem(Request<?> request) {
        String host = request.getHost();
        if (!host.contains("iface.media.example") && !host.contains("openapi.media.example") && !host.contains("cards.media.example") && !HostChecker.isAllowedHost(host)) {
            return;
        }
        RetryPolicy retryPolicy = request.getRetryPolicy();
        if (retryPolicy != null) {
            retryPolicy.setRetryWithScheduleSystem(true);
        }
    }

    @Override // org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter
    public void cancelRequest(PlayerRequestImpl playerRequestImpl) {
        if (playerRequestImpl != null && !playerRequestImpl.isCancel()) {
            playerRequestImpl.setCancel();
            HttpManager.getInstance().cancelRequestByTag(playerRequestImpl.getRequestUrl());
        }
    }

    @Override // org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter
    public <T> T execute(Context context, PlayerRequestImpl<T> playerRequestImpl, Object... args) {
        Response<T> response = buildRequest(context, playerRequestImpl, args).execute();
        if (response != null && response.result != null && response.isSuccess()) {
            return response.result;
        }
        DebugLog.i(TAG, "url = ", playerRequestImpl.getRequestUrl(), " response.statusCode = ", response == null ? "" : Integer.valueOf(response.statusCode), " response.isSuccess = ", response != null ? Boolean.valueOf(response.isSuccess()) : "");
        return null;
    }

    @Override // org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter
    public String getHttpExceptionInfo(Object error) {
        if (error == null) {
            return "";
        }
        if (error instanceof HttpException) {
            StringBuilder sb = new StringBuilder();
            HttpException httpException = (HttpException) error;
            NetworkResponse networkResponse = httpException.getNetworkResponse();
            if (networkResponse != null) {
                sb.append("{statusCode}:");
                sb.append(networkResponse.statusCode);
                sb.append(";");
                sb.append("{finalUrl}:");
                sb.append(networkResponse.finalUrl);
                sb.append(";");
            } else {
                Throwable cause = httpException.getCause();
                if (cause != null) {
                    sb.append("{getCause}:");
                    sb.append(cause.getMessage());
                    sb.append(";");
                }
            }
            sb.append("{ExceptionMessage}:");
            sb.append(httpException.getMessage());
            sb.append(";");
            sb.append("{NetworkTimeMs}:");
            sb.append(httpException.getNetworkTimeMs());
            return sb.toString();
        }
        return error.toString();
    }

    @Override // org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter
    public void sendRequest(Context context, PlayerRequestImpl playerRequestImpl, IPlayerRequestCallBack iPlayerRequestCallBack, Object... args) {
        // Delegates with a null response adapter, so the success job is built without one.
        sendRequest(context, playerRequestImpl, iPlayerRequestCallBack, null, args);
    }

    @Override // org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter
    public void sendRequestCallbackInWorkThread(Context context, final PlayerRequestImpl playerRequestImpl, final IPlayerRequestCallBack iPlayerRequestCallBack, final BaseResponseAdapter baseResponseAdapter, Object... args) {
        final Request buildRequest = buildRequest(context, playerRequestImpl, args);
        buildRequest.sendRequest(new IHttpCallback() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                // The request is marked finished before the failure job is queued; the status code
                // stays 0 when the exception carries no network response.
                playerRequestImpl.setIsFinish();
                int statusCode = 0;
                if (httpException.getNetworkResponse() != null) {
                    statusCode = httpException.getNetworkResponse().statusCode;
                }
                VoiceOKHttpRequestAdapter.this.sendFailResultCallback(statusCode, iPlayerRequestCallBack, httpException.getMessage(), true);
                RequestUtils.cancelRequest(buildRequest);
            }

            @Override
            public void onResponse(Object response) {
                playerRequestImpl.setIsFinish();
                DebugLog.v(VoiceOKHttpRequestAdapter.TAG, "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequestImpl);
                if (iPlayerRequestCallBack instanceof VPlayCallback) {
                    DebugLog.v(VoiceOKHttpRequestAdapter.TAG, "hook vplay resoponse");
                    // Runs before the success callback, so any VPlayExData it stores is already
                    // present when the callback runs, and a parse failure here does not stop
                    // delivery.
                    VoiceOKHttpRequestAdapter.this.hookVPlayResponse(response.toString());
                }
                // Success is reported with a fixed status of 200, and the request handle is
                // cancelled only after the callback returns.
                VoiceOKHttpRequestAdapter.this.sendSuccessResultCallback(200, iPlayerRequestCallBack, response, baseResponseAdapter, true);
                RequestUtils.cancelRequest(buildRequest);
            }
        });
    }

    @Override // org.teldetix.video.playernetwork.httprequest.BaseRequestAdapter
    public void sendRequest(Context context, final PlayerRequestImpl playerRequestImpl, final IPlayerRequestCallBack iPlayerRequestCallBack, final BaseResponseAdapter baseResponseAdapter, Object... args) {
        final Request buildRequest = buildRequest(context, playerRequestImpl, args);
        buildRequest.sendRequest(new IHttpCallback() {
            @Override
            public void onErrorResponse(HttpException httpException) {
                playerRequestImpl.setIsFinish();
                int statusCode = 0;
                if (httpException.getNetworkResponse() != null) {
                    statusCode = httpException.getNetworkResponse().statusCode;
                }
                // Passing false here, and the absence of the VPlayExData hook on success, are the
                // only differences from sendRequestCallbackInWorkThread.
                VoiceOKHttpRequestAdapter.this.sendFailResultCallback(statusCode, iPlayerRequestCallBack, httpException.getMessage(), false);
                RequestUtils.cancelRequest(buildRequest);
            }

            @Override
            public void onResponse(Object response) {
                playerRequestImpl.setIsFinish();
                DebugLog.v(VoiceOKHttpRequestAdapter.TAG, "sendSuccessResultCallback, Thread :", Thread.currentThread().getName(), " , playerRequest = ", playerRequestImpl);
                VoiceOKHttpRequestAdapter.this.sendSuccessResultCallback(200, iPlayerRequestCallBack, response, baseResponseAdapter, false);
                RequestUtils.cancelRequest(buildRequest);
            }
        });
    }
}
