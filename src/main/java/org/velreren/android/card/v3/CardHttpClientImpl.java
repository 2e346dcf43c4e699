/*
 * Implements the card HTTP client by turning small integer codes into request settings. Codes 33
 * to 35 choose POST, DELETE or PUT, and any other code, such as 32, means GET. Cache code 16 means
 * network only, 18 cache only, and any other code cache and network; codes 48 to 50 choose how
 * common query parameters are appended. Every sendRequest overload fills in defaults and ends in
 * the full overload, which moves the work off the main thread when needed. sendRequestInternal
 * then appends parameters, swaps the host on mobile networks when the domain map has an entry for
 * it, and builds and sends the request. Results go to the callback on the worker thread, or are
 * posted back to the main thread when the call started there.
 */
package org.velreren.android.card.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;

import com.velreren.baselib.net.NetWorkTypeUtils;
import com.velreren.baselib.net.NetworkStatus;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.velreren.basecard.common.http.IHttpClient;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecore.jobquequ.JobManagerUtils;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.context.utils.UrlParamUtils;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.BaseBody;
import org.velreren.net.exception.HttpException;
import org.velreren.video.flow.ImageFlow;

public class CardHttpClientImpl implements IHttpClient {
    private static final String TAG = "CardHttpClientImpl";
    /**
     * Main-looper handler that carries results back to callers who started on the main thread.
     */
    public static final Handler H = new Handler(Looper.getMainLooper());

    @NonNull
    private Request.CACHE_MODE getCacheMode(int cacheMode) {
        Request.CACHE_MODE realCacheMode = Request.CACHE_MODE.CACHE_AND_NET;
        switch (cacheMode) {
            case 16:
                realCacheMode = Request.CACHE_MODE.ONLY_NET;
                break;

            case 18:
                realCacheMode = Request.CACHE_MODE.ONLY_CACHE;
                break;

            default:
                break;
        }
        return realCacheMode;
    }

    private boolean isMainThread() {
        // A thread with no looper gets null from myLooper and so counts as not main.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    private <T> void sendRequestInternal(final Context context,
                                         int methodCode,
                                         BaseBody<T> body,
                                         int cacheModeCode,
                                         long expiredMillis,
                                         final String url,
                                         final Class<T> genericType,
                                         final IQueryCallBack<T> callBack,
                                         final IResponseConvert<T> convert,
                                         int paramsCode,
                                         final boolean fromMainThread) {
        Request.CACHE_MODE cacheMode = getCacheMode(cacheModeCode);
        // Parameters are appended before any host swap, so the swap is applied to the full URL.
        String realRequestUrl = appendCommonParams(context, url, paramsCode);

        // 判断下联网方式
        NetworkStatus networkStatus = NetWorkTypeUtils.getNetworkStatusFor4G(context);
        // The host mapping applies only on mobile networks; on any other network the URL goes out
        // as built.
        if (NetWorkTypeUtils.isMobileNetwork(networkStatus)) {
            HttpUrl originHttpUrl = HttpUrl.parse(realRequestUrl);
            Map<String, String> domainConfigMap = ImageFlow.getInstance().getDomainMap(context);
            // 如果是需要转换
            if (originHttpUrl != null && domainConfigMap != null && domainConfigMap.size() > 0) {
                // 1.原有的Domain是否存在映射需要要转换
                String originalDomain = originHttpUrl.host();
                if (domainConfigMap.containsKey(originalDomain)) {
                    // 2.找到转换之后的映射Domain
                    String realDomain = domainConfigMap.get(originalDomain);
                    CardLog.d(TAG, "mobile network, need to replace the origin url host, ori=", originHttpUrl.host(), ", new=", realDomain);
                    // Only the host is replaced; the builder keeps the scheme, path and query.
                    HttpUrl newHttpUrl = originHttpUrl.newBuilder().host(realDomain).build();
                    // 3.重新设置为转换之后的实际的域名
                    realRequestUrl = newHttpUrl.toString();
                }
            }
        }
        CardLog.d(TAG, "mobile network, need to replace the origin url host, requestUrl=", realRequestUrl);
        // The cache setting gets the caller's original url, not realRequestUrl, so appended
        // parameters and the host swap don't change what is passed there. The NetType header comes
        // from the same network status that drove the swap.
        Request.Builder builder = new Request.Builder()
                .url(realRequestUrl)
                .cacheMode(cacheMode, url, expiredMillis)
                .parser(convert)
                .maxRetry(1)
                .method(toRequestMethod(methodCode))
                .addHeader("NetType", ImageFlow.getNetworkType(networkStatus));
        // A body is attached only for code 33 (POST); other methods ignore it.
        if (body != null && methodCode == 33) {
            builder.setBody(body);
        }

        // 不需要公共参数时关闭自动追加
        if (paramsCode == 48) {
            builder.disableAutoAddParams();
        }
        // Callbacks arrive on the worker thread; the fromMainThread checks below decide whether to
        // move back to the main thread.
        builder.callBackOnWorkThread();
        Request<T> request = builder.build(genericType);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onErrorResponse(final HttpException e) {
                // Callers that started on the main thread get the error there through H, and
                // others get it on the worker thread; a null callBack drops the result.
                if (fromMainThread) {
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
            public void onResponse(final T response) {
                // Follows the same thread rule as errors, and the response is passed with a null
                // error.
                if (fromMainThread) {
                    H.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResult(null, response);
                            }
                        }
                    });
                } else {
                    if (callBack != null) {
                        callBack.onResult(null, response);
                    }
                }

            }
        });
    }


    @Override
    public String appendCommonParams(Context context, String url, int paramsCode) {
        switch (paramsCode) {
            case 49: {
                StringBuilder builder = UrlAppendCommonParamTool.appendCommonParamsSync(new StringBuilder(url), context, 3);
                return builder.toString();
            }
            case 50: {
                StringBuilder commonBuilder = UrlAppendCommonParamTool.appendCommonParamsSync(new StringBuilder(url), context, 3);
                // LinkedHashMap keeps layout_v ahead of device_type in the order they are applied.
                LinkedHashMap<String, String> extraParams = new LinkedHashMap<>();
                extraParams.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());
                extraParams.put("device_type", CardContext.isLowDevice() ? "1" : "0");
                StringBuilder builder = UrlParamUtils.appendOrReplaceUrlParameter(commonBuilder, extraParams);
                return builder.toString();
            }

            case 48:
            default:
                return url;
        }
    }

    /**
     * For example, 33 maps to POST, while 32 or any unlisted code stays GET.
     */
    protected Request.Method toRequestMethod(int method) {
        Request.Method m = Request.Method.GET;
        switch (method) {
            case 33:
                m = Request.Method.POST;
                break;

            case 34:
                m = Request.Method.DELETE;
                break;

            case 35:
                m = Request.Method.PUT;
                break;

            default:
                break;
        }
        return m;
    }

    @Override
    public <T> void sendRequest(final Context context,
                                final int methodCode,
                                final BaseBody<T> body,
                                final int cacheModeCode,
                                final long expiredMillis,
                                final String url,
                                final Class<T> genericType,
                                final IQueryCallBack<T> callBack,
                                final IResponseConvert<T> convert,
                                final int paramsCode) {
        // The thread is checked once, before posting, and the answer is carried into the job,
        // because inside the job the check would always say worker.
        final boolean fromMainThread = isMainThread();
        // 如果当前线程是主线程, 则使用JobManager进行子线程请求
        if (fromMainThread) {
            // Posting keeps the network setup off the main thread.
            JobManagerUtils.post(new Runnable() {
                @Override
                public void run() {
                    sendRequestInternal(context, methodCode, body, cacheModeCode, expiredMillis, url, genericType, callBack, convert, paramsCode, fromMainThread);
                }
            }, Integer.MAX_VALUE, 0L, "CardHttpClientImpl","CardHttpClientImpl");
        } else {
            sendRequestInternal(context, methodCode, body, cacheModeCode, expiredMillis, url, genericType, callBack, convert, paramsCode, fromMainThread);
        }
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode) {
        // Sends a GET with no body, parsed by a Parser for genericType. Expiry is
        // Integer.MIN_VALUE as a long for cache code 16 and Integer.MAX_VALUE for any other code.
        sendRequest(context, 32, null,
                cacheModeCode,
                (cacheModeCode == 16) ? -2147483648L : 2147483647L,
                url, genericType, callBack,
                new Parser(genericType),
                paramsCode);
    }

    @Override
    public <T> void sendRequest(Context context, String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert, int paramsCode) {
        // Uses the same defaults as the overload above, but with the caller's converter instead of
        // Parser.
        sendRequest(context, 32, null,
                cacheModeCode,
                (cacheModeCode == 16) ? -2147483648L : 2147483647L,
                url, genericType, callBack,
                convert,
                paramsCode);
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode) {
        // Forces cache code 16 with the minimum expiry.
        sendRequest(context, 32, null,
                16, -2147483648L,
                url, genericType, callBack,
                new Parser(genericType),
                paramsCode);
    }

    @Override
    public <T> void sendRequest(Context context, String url, Class<T> genericType, IQueryCallBack<T> callBack, IResponseConvert<T> convert) {
        // Cache code 17 maps to cache and network with the maximum expiry, and params code 48
        // sends the URL without common parameters.
        sendRequest(context, 32, null,
                17, 2147483647L,
                url, genericType, callBack,
                convert,
                48);
    }

    @Override
    public <T> void sendRequest(String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack) {
        // Uses the application context and params code 49.
        sendRequest(QyContext.sAppContext, url, cacheModeCode, genericType, callBack, 49);
    }

    @Override
    public <T> void sendRequest(String url, int cacheModeCode, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode) {
        sendRequest(QyContext.sAppContext, url, cacheModeCode, genericType, callBack, paramsCode);
    }

    @Override
    public <T> void sendRequest(String url, Class<T> genericType, IQueryCallBack<T> callBack, int paramsCode) {
        // Defaults the cache code to 16.
        sendRequest(url, 16, genericType, callBack, paramsCode);
    }
}
