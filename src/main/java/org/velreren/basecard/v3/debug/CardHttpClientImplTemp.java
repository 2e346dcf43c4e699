/*
 * Implements CardHttpClient by mapping small integer codes onto options of the net library's
 * Request.Builder. The asynchronous sendRequest overloads fill in defaults and funnel into one
 * ten-argument sendRequest. Called on the main thread, it moves the work to a background job and
 * later posts the result back through the shared main-thread handler H. Off the main thread, the
 * whole path, callback included, stays on worker threads. sendRequestTemp mirrors that path with a
 * body type independent of the result type. execRequest runs a similar request synchronously, and
 * appendCommonParams picks the query parameters for each target page.
 */
package org.velreren.basecard.v3.debug;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

import org.velreren.basecard.common.http.CardHttpClient;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.CommonParamUtils;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.exception.HttpException;

/**
 * Response defined standard Api for sending http request.
 */
public class CardHttpClientImplTemp implements CardHttpClient {
    private static final String TAG = "CardHttpClientImpl";

    /**
     * One handler on the main looper, shared by every instance, which delivers results to callers
     * that started on the main thread.
     */
    public static final Handler H = new Handler(Looper.getMainLooper());

    /**
     * Passes response bytes through unchanged and counts only a non-null, non-empty array as
     * success; execRequest uses it for byte[] results when no converter is given.
     */
    private IResponseConvert byteArrayConvert = new IResponseConvert<byte[]>() {
        @Override public byte[] convert(byte[] dataInfo, String url) {
            return dataInfo;
        }

        @Override public boolean isSuccessData(byte[] data) {
            return data != null && data.length > 0;
        }
    };

    /**
     * Maps method codes: 33 is POST, 34 DELETE, 35 PUT, and any other value, including the 32 the
     * overloads pass, is GET.
     */
    protected Request.Method getMethod(int method) {
        switch (method) {
            case 34:
                return Request.Method.DELETE;
            case 33:
                return Request.Method.POST;
            case 35:
                return Request.Method.PUT;
            default:
                return Request.Method.GET;
        }
    }

    /**
     * Maps cache codes: 16 is network only, 18 cache only, and anything else, such as 17, cache
     * and network.
     */
    private Request.CACHE_MODE getCacheMode(int cacheType) {
        switch (cacheType) {
            case 16: {
                return Request.CACHE_MODE.ONLY_NET;
            }
            case 18: {
                return Request.CACHE_MODE.ONLY_CACHE;
            }
            default:
                break;
        }
        return Request.CACHE_MODE.CACHE_AND_NET;
    }

    /**
     * True only on the main looper's thread; a worker thread without a looper has a null myLooper
     * and yields false.
     */
    private boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public <T, E> void sendRequestTemp(final Context context, final int method, final BaseBody<E> body,
                                       final int cacheType, final long holdTime, final String url,
                                       final Class<T> generType, final ResultCallback<T> callBack,
                                       final IResponseConvert<T> converter, final int targetPage) {
        // Captured before the job is posted, so inside the job the flag still says the caller was
        // on the main thread, and the result is posted back there.
        final boolean isMainThread = isMainThread();
        if (isMainThread) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendRequestInternalTemp(context, method, body, cacheType, holdTime, url, generType, callBack, converter, targetPage, isMainThread);
                }
            }, Integer.MAX_VALUE, 0, TAG, TAG);
        } else {
            sendRequestInternalTemp(context, method, body, cacheType, holdTime, url, generType, callBack, converter, targetPage, isMainThread);
        }
    }

    /**
     * 直接生成Builder，用Builder.parser解析数据
     */
    private <T, E> void sendRequestInternalTemp(Context context, int method, BaseBody<E> body,
                                                int cacheType, long holdTime, String url, Class<T> generType,
                                                final ResultCallback<T> callBack, IResponseConvert<T> converter,
                                                int targetPage, final boolean isMainThread) {
        Request.CACHE_MODE cacheMode = getCacheMode(cacheType);

        //append common params
        String requestUrl = appendCommonParams(context, url, targetPage);
        CardLog.d(TAG, "mobile network, need to replace the origin url host, requestUrl=", requestUrl);

        // The cache mode receives the original url, not requestUrl, together with holdTime, and
        // maxRetry is set to 1.
        Request.Builder builder = new Request.Builder()
                .url(requestUrl)
                .cacheMode(cacheMode, url, holdTime)
                .parser(converter)
                .maxRetry(1)
                .method(getMethod(method));
        // A body is attached only for POST (33); for any other method it is ignored.
        if (body != null && method == 33) {
            builder.setBody(body);
        }
        // Target page 48 turns off the library's automatic params, which matches
        // appendCommonParams adding nothing for 48.
        if (targetPage == 48) {
            builder.disableAutoAddParams();
        }
        // Callbacks arrive on a worker thread, which is why the handlers below hop to H themselves
        // when the caller was on the main thread.
        builder.callBackOnWorkThread();
        Request request = builder.build(generType);
        request.setModule("home");

        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onErrorResponse(final HttpException e) {
                // For main-thread callers the result is re-posted to the main thread; otherwise it
                // is delivered on the worker. A null callBack simply drops it.
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResult(e, null);
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onResult(e, null);
                    }
                }
            }

            @Override
            public void onResponse(final T t) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResult(null, t);
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onResult(null, t);
                    }
                }
            }

        });
    }

    /**
     * Same request building and delivery as sendRequestInternalTemp, except that the body shares
     * the result type T.
     */
    private <T> void sendRequestInternal(
            Context context, int method, BaseBody<T> body,
            int cacheType, long holdTime, String url, Class<T> generType,
            final ResultCallback<T> callBack, IResponseConvert<T> converter,
            int targetPage, final boolean isMainThread) {
        Request.CACHE_MODE cacheMode = getCacheMode(cacheType);

        String requestUrl = appendCommonParams(context, url, targetPage);
        CardLog.d(TAG, "mobile network, need to replace the origin url host, requestUrl=", requestUrl);

        Request.Builder builder = new Request.Builder()
                .url(requestUrl)
                .cacheMode(cacheMode, url, holdTime)
                .parser(converter)
                .maxRetry(1)
                .method(getMethod(method));
        if (body != null && method == 33) {
            builder.setBody(body);
        }
        if (targetPage == 48) {
            builder.disableAutoAddParams();
        }
        builder.callBackOnWorkThread();
        Request request = builder.build(generType);
        request.setModule("home");

        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onErrorResponse(final HttpException e) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResult(e, null);
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onResult(e, null);
                    }
                }
            }

            @Override
            public void onResponse(final T t) {
                if (isMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResult(null, t);
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onResult(null, t);
                    }
                }
            }

        });
    }

    public <T> void sendRequest(final Context context, final int method, final BaseBody<T> body,
                                final int cacheType, final long holdTime, final String url,
                                final Class<T> generType, final ResultCallback<T> callBack,
                                final IResponseConvert<T> converter, final int targetPage) {
        // Same hand-off as sendRequestTemp: a main-thread caller's work moves to a background job,
        // and any other caller's runs inline on its own thread.
        final boolean isMainThread = isMainThread();
        if (isMainThread) {
            JobManagerUtils.postRunnable(new Runnable() {
                @Override
                public void run() {
                    sendRequestInternal(context, method, body, cacheType, holdTime, url, generType, callBack, converter, targetPage, isMainThread);
                }
            }, Integer.MAX_VALUE, 0, TAG, TAG);
        } else {
            sendRequestInternal(context, method, body, cacheType, holdTime, url, generType, callBack, converter, targetPage, isMainThread);
        }
    }

    public <T> void sendRequest(Context context, String url, int cacheType, Class<T> generType,
                                ResultCallback<T> callBack, int targetPage) {
        // Uses GET (32) and the default Parser; holdTime is Integer.MIN_VALUE for network only
        // (16) and Integer.MAX_VALUE for every other cache code.
        sendRequest(context, 32, null, cacheType, cacheType == 16 ? Integer.MIN_VALUE : Integer.MAX_VALUE, url, generType, callBack, new Parser(generType), targetPage);
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheType, Class<T> generType,
                                ResultCallback<T> callBack, IResponseConvert<T> converter, int targetPage) {
        sendRequest(context, 32, null, cacheType, cacheType == 16 ? Integer.MIN_VALUE : Integer.MAX_VALUE, url, generType, callBack, converter, targetPage);
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> generType, ResultCallback<T> callBack, int targetPage) {
        // Always network only, with the minimum hold time and the default Parser.
        sendRequest(context, 32, null, 16, Integer.MIN_VALUE, url, generType, callBack, new Parser(generType), targetPage);
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> generType, ResultCallback<T> callBack, IResponseConvert<T> converter) {
        // Cache code 17 falls through to cache and network, and target page 48 leaves the URL as
        // given and disables automatic params.
        sendRequest(context, 32, null, 17, Integer.MAX_VALUE, url, generType, callBack, converter, 48);
    }

    @Override
    public <T> void sendRequest(String url, int cacheType, Class<T> generType, ResultCallback<T> callBack) {
        // Uses the application context and target page 49, so the common params are appended.
        sendRequest(QyContext.getAppContext(), url, cacheType, generType, callBack, 49);
    }

    @Override
    public <T> void sendRequest(String url, int cacheType, Class<T> generType, ResultCallback<T> callBack, int targetPage) {
        sendRequest(QyContext.getAppContext(), url, cacheType, generType, callBack, targetPage);
    }

    @Override
    public <T> void sendRequest(String url, Class<T> generType, ResultCallback<T> callBack, int targetPage) {
        // Defaults to network only (16).
        sendRequest(url, 16, generType, callBack, targetPage);
    }

    /**
     * Runs the request on the calling thread and returns its result directly, with no hand-off to
     * H. Unlike the asynchronous path it sets no method or retry count, so the builder's own
     * defaults apply.
     */
    @Override
    public <T> T execRequest(Context context, String url, int cacheType, Class<T> generType,
                             IResponseConvert<T> converter, int targetPage) {
        Request.CACHE_MODE cacheMode = getCacheMode(cacheType);
        long holdTime = cacheType == 16 ? Integer.MIN_VALUE : Integer.MAX_VALUE;

        //append common params
        String requestUrl = appendCommonParams(context, url, targetPage);
        CardLog.d(TAG, "mobile network, need to replace the origin url host, requestUrl=", requestUrl);

        Request.Builder builder = new Request.Builder()
                .url(requestUrl)
                .cacheMode(cacheMode, url, holdTime)
                .parser(converter);
        // The converter set above is replaced by byteArrayConvert only when none was given and raw
        // bytes are requested.
        if (converter == null && generType == byte[].class) {
            builder.parser(byteArrayConvert);
        }
        if (targetPage == 48) {
            builder.disableAutoAddParams();
        }
        builder.callBackOnWorkThread();
        Request request = builder.build(generType);
        request.setModule("home");

        // The result field is cast to T, so a mismatched type surfaces where the caller uses the
        // value.
        return (T) request.execute().result;
    }

    /**
     * Adds query params by target page: 50 gets the common params plus layout_v and device_type,
     * and 49 only the common params. 48 or any other value returns url as given, so
     * appendCommonParams(ctx, u, 48) returns u.
     */
    @Override
    public String appendCommonParams(Context context, String url, int targetPage) {
        StringBuilder builder;
        switch (targetPage) {
            case 50: {
                builder = CommonParamUtils
                        .appendCommonParams(new StringBuilder(url), context, 3);
                // Insertion order keeps layout_v ahead of device_type; since
                // CardHttpClientImplTempHook.isLowDevice() returns true, device_type is always
                // "1".
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                //add request layout_version param
                params.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());
                //add request device_type param
                params.put("device_type", CardHttpClientImplTempHook.isLowDevice() ? "1" : "0");
                builder = UrlParamUtils.appendParam(builder, params);
                break;
            }
            case 49: {
                builder = CommonParamUtils
                        .appendCommonParams(new StringBuilder(url), context, 3);
                break;
            }
            default: {
                builder = new StringBuilder(url);
                break;
            }
        }
        return builder.toString();
    }
}
