package org.velreren.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import app.net.callback.HeaderAwareCallback;
import app.net.callback.HttpErrorListener;
import app.net.callback.RequestSigner;

import org.velreren.net.adapter.NetworkResponse;
import org.velreren.net.cache.Cache;
import org.velreren.net.cache.Cacheable;
import org.velreren.net.cache.ExpiredTimeCache;
import org.velreren.net.cache.ICacheable;
import org.velreren.net.callback.BaseHttpCallBack;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.callback.MultiHeadersHttpCallback;
import org.velreren.net.convert.BaseOptimizeResponseConvert;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.dispatcher.IHttpInterceptor;
import org.velreren.net.entity.IBody;
import org.velreren.net.exception.AuthFailureException;
import org.velreren.net.exception.ErrnoUtils;
import org.velreren.net.exception.HttpException;
import org.velreren.net.exception.ServerErrorException;
import org.velreren.net.httpengine.eventlistener.IConnectListener;
import org.velreren.net.httpengine.impl.OkHttpDns;
import org.velreren.net.httpengine.ipv6.IDnsCustomizer;
import org.velreren.net.performance.PerformanceDataCallback;

/**
 * The network engine. Requests are sent with OkHttp on a thread pool (pingbacks on their own
 * pool); the registered interceptors see each request first, responses are parsed by the
 * request's converter and may be cached, and asynchronous results are delivered on the main
 * thread unless the request asks for its worker thread.
 */
public class HttpManager {

    private static final int DEFAULT_TIMEOUT_MS = 10000;
    /** Identifies this process's run of the engine in request ids. */
    static final String SESSION_ID = Long.toHexString(System.currentTimeMillis());
    private static final HttpManager INSTANCE = new HttpManager();

    private final List<IHttpInterceptor> mInterceptors = new CopyOnWriteArrayList<>();
    private final Set<Request<?>> mRunning = Collections.newSetFromMap(new ConcurrentHashMap<Request<?>, Boolean>());
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile OkHttpClient mClient;
    private volatile ExecutorService mNetExecutor;
    private volatile ExecutorService mPingbackExecutor;
    private volatile ExpiredTimeCache mCache;
    private volatile HttpErrorListener mStatisticsCallback;
    private volatile RequestSigner mSecuritySigner;
    private volatile boolean mRetryWithScheduleSystem;
    private volatile boolean mWhiteListEnabled;
    /** Freshness, in milliseconds, of cached responses whose request gives none. */
    private volatile long mGlobalExpired;
    private volatile int mGlobalTimeOut = DEFAULT_TIMEOUT_MS;
    private static Object sQdsfErrorInspector;

    private HttpManager() {
    }

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    /** Sets the engine up from the builder: cache folder, pools, DNS and connection listeners. */
    public synchronized void initHttpEnvironment(Context context, Builder builder) {
        Builder b = builder != null ? builder : new Builder();
        if (b.debugMode) {
            NetDebugConfig.setDebug(true);
        }
        File cacheDir = b.cacheDir;
        if (cacheDir == null && context != null) {
            cacheDir = new File(context.getCacheDir(), "http_cache");
        }
        if (cacheDir != null) {
            mCache = new ExpiredTimeCache(cacheDir);
            ExpiredTimeCache.install(mCache);
        }
        mStatisticsCallback = b.statisticsCallback;
        mSecuritySigner = b.securitySigner;
        mRetryWithScheduleSystem = b.retryWithScheduleSystem;
        mNetExecutor = newPool("HttpManager-net", b.netCoreSize, b.netMaxSize);
        mPingbackExecutor = newPool("HttpManager-pingback", b.pingbackCoreSize, b.pingbackMaxSize);
        mClient = buildClient(b);
    }

    private static OkHttpClient buildClient(Builder b) {
        OkHttpDns dns = new OkHttpDns();
        if (b.dnsCustomizer != null) {
            dns.setDnsCustomizer(b.dnsCustomizer);
        }
        OkHttpClient.Builder ok = new OkHttpClient.Builder()
                .dns(dns)
                .connectTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        final IConnectListener connectListener = b.connectListener;
        if (connectListener != null) {
            ok.eventListener(new EventListener() {
                @Override
                public void connectStart(Call call, InetSocketAddress address, Proxy proxy) {
                    connectListener.connectStart(call.request().url().toString(), address, proxy);
                }

                @Override
                public void connectEnd(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol) {
                    connectListener.connectEnd(call.request().url().toString(), address, proxy,
                            protocol == null ? "" : protocol.toString());
                }

                @Override
                public void connectFailed(Call call, InetSocketAddress address, Proxy proxy, Protocol protocol,
                                          IOException ioe) {
                    connectListener.connectFailed(call.request().url().toString(), address, proxy,
                            protocol == null ? "" : protocol.toString(), ioe);
                }
            });
        }
        if (b.ipv6ConnectTimeout > 0) {
            ok.connectTimeout(b.ipv6ConnectTimeout, TimeUnit.MILLISECONDS);
        }
        return ok.build();
    }

    private static ExecutorService newPool(final String name, int core, int max) {
        int coreSize = Math.max(1, core);
        int maxSize = Math.max(coreSize, max);
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(maxSize, maxSize, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, name + "#" + count.incrementAndGet());
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private OkHttpClient client() {
        if (mClient == null) {
            synchronized (this) {
                if (mClient == null) {
                    initHttpEnvironment(null, null);
                }
            }
        }
        return mClient;
    }

    public void addInterceptor(IHttpInterceptor interceptor) {
        if (interceptor != null && !mInterceptors.contains(interceptor)) {
            mInterceptors.add(interceptor);
        }
    }

    /** Cancels every pending or running request whose tag (or url, when untagged) equals {@code tag}. */
    public void cancelRequestByTag(Object tag) {
        if (tag == null) {
            return;
        }
        for (Request<?> request : mRunning) {
            Object own = request.getTag() != null ? request.getTag() : request.getUrl();
            if (tag.equals(own)) {
                request.cancel();
            }
        }
    }

    public void setGlobalExpired(long expiredMillis) {
        mGlobalExpired = expiredMillis;
    }

    public void setGlobalTimeOut(int timeOutMillis) {
        if (timeOutMillis > 0) {
            mGlobalTimeOut = timeOutMillis;
        }
    }

    public void enableWhiteList(boolean enable) {
        mWhiteListEnabled = enable;
    }

    public boolean isWhiteListEnabled() {
        return mWhiteListEnabled;
    }

    public boolean isRetryWithScheduleSystem() {
        return mRetryWithScheduleSystem;
    }

    /** The network request pool, created on first use. */
    public ExecutorService getThreadPoolExecuterLoader() {
        client();
        return mNetExecutor;
    }

    public RequestSigner getSecuritySigner() {
        return mSecuritySigner;
    }

    /** The QTP engine is not part of this build. */
    public boolean isEnableQtp() {
        return false;
    }

    /** The Cronet engine is not part of this build. */
    public boolean isEnableCronet() {
        return false;
    }

    public static Object getQdsfErrorInspector() {
        return sQdsfErrorInspector;
    }

    // ---- sending ----

    <T> void sendRequest(final Request<T> request) {
        client();
        ExecutorService pool = request.isPingBack() ? mPingbackExecutor : mNetExecutor;
        mRunning.add(request);
        request.setFuture(pool.submit(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    response = execute(request);
                } catch (RuntimeException e) {
                    response = Response.error(new HttpException("request failed", e));
                } finally {
                    mRunning.remove(request);
                }
                deliver(request, response);
            }
        }));
    }

    private <T> void deliver(final Request<T> request, final Response<T> response) {
        final IHttpCallback<T> callback = request.getCallback();
        if (callback == null || request.isCanceled()) {
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    try {
                        if (callback instanceof MultiHeadersHttpCallback) {
                            ((MultiHeadersHttpCallback<T>) callback).onResponse(response.result,
                                    response.cacheEntry != null ? response.cacheEntry.multiHeaders : null);
                        } else if (callback instanceof BaseHttpCallBack) {
                            ((BaseHttpCallBack<T>) callback).onResponse(response.result,
                                    response.cacheEntry != null ? response.cacheEntry.responseHeaders : null);
                        } else if (callback instanceof HeaderAwareCallback) {
                            ((HeaderAwareCallback<T>) callback).dispatchResponse(response);
                        } else {
                            callback.onResponse(response.result);
                        }
                    } catch (Exception e) {
                        callback.onErrorResponse(new HttpException("response callback failed", e));
                    }
                } else {
                    callback.onErrorResponse(response.error);
                }
            }
        };
        if (request.isCallBackOnWorkThread()) {
            task.run();
        } else {
            mMainHandler.post(task);
        }
    }

    /** Runs the request on the calling thread: cache, interceptors, network with retries, parsing. */
    <T> Response<T> execute(Request<T> request) {
        long start = SystemClock.elapsedRealtime();
        Response<T> response;
        try {
            response = perform(request);
        } catch (HttpException e) {
            response = Response.error(e);
        }
        if (!response.isSuccess()) {
            HttpErrorListener listener = mStatisticsCallback;
            if (listener != null) {
                listener.onHttpRequestError(request, response.error);
            }
        }
        PerformanceDataCallback perf = request.getPerformanceDataCallback();
        if (perf != null) {
            HashMap<String, Object> row = new HashMap<>();
            row.put("url", request.getUrl());
            row.put("seq", request.getSequence());
            row.put("status", response.statusCode);
            row.put("errno", request.getErrno());
            row.put("duration", SystemClock.elapsedRealtime() - start);
            List<HashMap<String, Object>> rows = new ArrayList<>();
            rows.add(row);
            perf.onRequestEnd(rows);
        }
        return response;
    }

    private <T> Response<T> perform(Request<T> request) throws HttpException {
        client();
        if (request.isCanceled()) {
            throw new HttpException("request canceled");
        }
        ExpiredTimeCache cache = mCache;
        Request.CACHE_MODE mode = request.getCacheMode();
        Cache.Entry cached = null;
        if (cache != null && mode != Request.CACHE_MODE.ONLY_NET) {
            cached = cache.get(request.getCacheKey());
            request.setCacheEntry(cached);
            if (mode == Request.CACHE_MODE.ONLY_CACHE) {
                if (cached == null) {
                    throw new HttpException("no cache for " + request.getCacheKey());
                }
                return fromCache(request, cached);
            }
            if (cached != null && !cached.isExpired()) {
                return fromCache(request, cached);
            }
        }
        request.addMarker("interceptors");
        for (IHttpInterceptor interceptor : mInterceptors) {
            interceptor.intercept(request);
        }
        NetworkResponse network = performNetwork(request);
        T result = parse(request, network.data, charsetOf(network));
        Cache.Entry entry = toEntry(request, network);
        if (cache != null && mode != Request.CACHE_MODE.ONLY_NET) {
            cache.put(request.getCacheKey(), entry);
        }
        markCache(result, false, System.currentTimeMillis());
        Response<T> response = Response.success(result, entry);
        response.statusCode = network.statusCode;
        response.contentLength = network.contentLength;
        response.finalUrl = network.finalUrl;
        return response;
    }

    private <T> Response<T> fromCache(Request<T> request, Cache.Entry entry) throws HttpException {
        request.addMarker("cache-hit");
        String charset = entry.responseHeaders != null ? charsetOf(entry.responseHeaders.get("Content-Type")) : null;
        T result = parse(request, entry.data, charset);
        markCache(result, true, entry.serverDate);
        Response<T> response = Response.success(result, entry);
        response.statusCode = 200;
        response.contentLength = entry.data == null ? 0 : entry.data.length;
        response.finalUrl = request.getUrl();
        return response;
    }

    private static void markCache(Object result, boolean fromCache, long timestamp) {
        if (result instanceof ICacheable) {
            ((ICacheable) result).setFromCache(fromCache);
        }
        if (result instanceof Cacheable) {
            ((Cacheable) result).setCacheTimestamp(timestamp);
        }
    }

    private Cache.Entry toEntry(Request<?> request, NetworkResponse network) {
        Cache.Entry entry = new Cache.Entry();
        long now = System.currentTimeMillis();
        long expired = request.getExpiredTime() > 0 ? request.getExpiredTime() : mGlobalExpired;
        entry.data = network.data;
        entry.serverDate = now;
        entry.ttl = now + expired;
        entry.softTtl = entry.ttl;
        entry.responseHeaders = network.headers;
        entry.multiHeaders = network.multiHeaders;
        entry.etag = network.headers.get("ETag");
        return entry;
    }

    /** Sends the request over the network, retrying I/O failures up to its retry count. */
    private NetworkResponse performNetwork(Request<?> request) throws HttpException {
        int attempts = request.getMaxRetry() + 1;
        HttpException last = null;
        for (int attempt = 0; attempt < attempts; attempt++) {
            if (request.isCanceled()) {
                throw new HttpException("request canceled");
            }
            try {
                return performOnce(request);
            } catch (IOException e) {
                ErrnoUtils.setErrno(request, e);
                request.addMarker("attempt " + attempt + " failed: " + e);
                last = new HttpException(e);
                if (attempt == attempts - 1 && request.isRetryWithHttp() && request.getUrl().startsWith("https://")) {
                    request.reBuildUrl("http://" + request.getUrl().substring("https://".length()));
                    attempts++;
                }
            }
        }
        throw last != null ? last : new HttpException("request not sent");
    }

    private NetworkResponse performOnce(Request<?> request) throws IOException, HttpException {
        OkHttpClient client = client();
        int connect = request.getConnectTimeout() > 0 ? request.getConnectTimeout() : mGlobalTimeOut;
        int read = request.getReadTimeout() > 0 ? request.getReadTimeout() : mGlobalTimeOut;
        int write = request.getWriteTimeout() > 0 ? request.getWriteTimeout() : mGlobalTimeOut;
        OkHttpClient.Builder cb = client.newBuilder()
                .connectTimeout(connect, TimeUnit.MILLISECONDS)
                .readTimeout(read, TimeUnit.MILLISECONDS)
                .writeTimeout(write, TimeUnit.MILLISECONDS);
        if (request.getDnsPolicy() != null) {
            OkHttpDns dns = new OkHttpDns();
            dns.setDnsPolicy(request.getDnsPolicy());
            cb.dns(dns);
        }
        OkHttpClient callClient = cb.build();

        okhttp3.Request.Builder rb = new okhttp3.Request.Builder().url(buildUrl(request));
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            rb.header(header.getKey(), header.getValue());
        }
        Request.Method method = request.getMethod();
        RequestBody body = null;
        if (method == Request.Method.POST || method == Request.Method.PUT
                || (method == Request.Method.DELETE && request.getBody() != null)) {
            IBody iBody = request.getBody();
            if (iBody != null) {
                body = iBody.create();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                    if (param.getKey() != null && param.getValue() != null) {
                        form.add(param.getKey(), param.getValue());
                    }
                }
                body = form.build();
                if (!TextUtils.isEmpty(request.getBodyContentType())) {
                    Buffered buffered = new Buffered(body, request.getBodyContentType());
                    body = buffered.body;
                }
            }
        }
        rb.method(method.name(), body);

        long start = SystemClock.elapsedRealtime();
        Call call = callClient.newCall(rb.build());
        okhttp3.Response okResponse = null;
        try {
            okResponse = call.execute();
            int status = okResponse.code();
            ResponseBody responseBody = okResponse.body();
            byte[] data = responseBody == null ? new byte[0] : responseBody.bytes();
            Map<String, List<String>> multi = okResponse.headers().toMultimap();
            // Header names are case-insensitive (Content-Type may come as Content-type).
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (String name : okResponse.headers().names()) {
                headers.put(name, okResponse.header(name));
            }
            String scheme = okResponse.request().url().isHttps() ? "2" : "1";
            String version = okResponse.protocol() == okhttp3.Protocol.HTTP_2 ? "2.0"
                    : okResponse.protocol() == okhttp3.Protocol.HTTP_1_0 ? "1.0" : "1.1";
            NetworkResponse network;
            Cache.Entry cached = request.getCacheEntry();
            if (status == 304 && cached != null) {
                network = new NetworkResponse(status, cached.data, cached.responseHeaders, true,
                        SystemClock.elapsedRealtime() - start, scheme, version, multi,
                        okResponse.header("Content-Encoding"));
            } else {
                network = new NetworkResponse(status, data, headers, false,
                        SystemClock.elapsedRealtime() - start, scheme, version, multi,
                        okResponse.header("Content-Encoding"));
            }
            network.finalUrl = okResponse.request().url().toString();
            if (status == 401 || status == 403) {
                throw new AuthFailureException(network);
            }
            if (status >= 500) {
                throw new ServerErrorException(network, status, request.getMaxRetry());
            }
            if (status < 200 || (status >= 300 && status != 304)) {
                throw new HttpException(network);
            }
            return network;
        } finally {
            if (okResponse != null) {
                okResponse.close();
            }
        }
    }

    /** A form body re-typed with the request's own content type. */
    private static final class Buffered {
        final RequestBody body;

        Buffered(RequestBody form, String contentType) throws IOException {
            okio.Buffer buffer = new okio.Buffer();
            form.writeTo(buffer);
            body = RequestBody.create(MediaType.parse(contentType), buffer.readByteArray());
        }
    }

    /** The url, with the parameters appended for requests that carry no body. */
    private static String buildUrl(Request<?> request) throws IOException {
        String url = ServerBaseSetting.apply(request.getUrl());
        Request.Method method = request.getMethod();
        Map<String, String> params = request.getParams();
        if (params.isEmpty() || method == Request.Method.POST || method == Request.Method.PUT) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : (url.endsWith("?") || url.endsWith("&") ? 0 : '&');
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getKey() == null) {
                continue;
            }
            if (sep != 0) {
                sb.append(sep);
            }
            sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            sep = '&';
        }
        return sb.toString();
    }

    private static String charsetOf(NetworkResponse network) {
        return charsetOf(network.headers.get("Content-Type"));
    }

    private static String charsetOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        MediaType type = MediaType.parse(contentType);
        Charset charset = type == null ? null : type.charset();
        return charset == null ? null : charset.name();
    }

    /**
     * Parses the body with the request's converter; without one, String, JSONObject and byte[]
     * results are made directly.
     */
    @SuppressWarnings("unchecked")
    private static <T> T parse(Request<T> request, byte[] data, String charset) throws HttpException {
        request.addMarker("parse");
        IResponseConvert<T> parser = request.getParser();
        T result;
        try {
            if (parser instanceof BaseOptimizeResponseConvert) {
                String text = data == null ? null : new String(data, charset != null ? Charset.forName(charset) : Charset.forName("UTF-8"));
                result = ((BaseOptimizeResponseConvert<T>) parser).convert(text, charset);
            } else if (parser != null) {
                result = parser.convert(data, charset);
            } else {
                result = (T) defaultConvert(request.getGenericType(), data, charset);
            }
        } catch (Exception e) {
            request.setErrno(80030101);
            throw new HttpException("parse failed", e);
        }
        boolean usable = parser != null ? parser.isSuccessData(result) : result != null;
        if (!usable) {
            request.setErrno(80030102);
            throw new HttpException("response data is not usable");
        }
        return result;
    }

    private static Object defaultConvert(Class<?> type, byte[] data, String charset) throws Exception {
        if (type == null || data == null) {
            return null;
        }
        String text = new String(data, charset != null ? Charset.forName(charset) : Charset.forName("UTF-8"));
        if (type == String.class || type == Object.class) {
            return text;
        }
        if (type == JSONObject.class) {
            return new JSONObject(text);
        }
        if (type == byte[].class) {
            return data;
        }
        if (type == InputStream.class) {
            return new java.io.ByteArrayInputStream(data);
        }
        return null;
    }

    /** Options of initHttpEnvironment. */
    public static class Builder {
        File cacheDir;
        boolean debugMode;
        HttpErrorListener statisticsCallback;
        RequestSigner securitySigner;
        int netCoreSize = 2;
        int netMaxSize = 5;
        int pingbackCoreSize = 1;
        int pingbackMaxSize = 3;
        boolean retryWithScheduleSystem;
        IDnsCustomizer dnsCustomizer;
        IConnectListener connectListener;
        int ipv6ConnectTimeout;
        boolean v6FallbackV4;
        boolean gatewayEnabled;
        String gatewayHost;
        long gatewayExpire;
        boolean gatewayFallback;
        int[] gatewaySettings;

        public Builder() {
        }

        public Builder cacheDir(File dir) {
            cacheDir = dir;
            return this;
        }

        public Builder debugMode(boolean debug) {
            debugMode = debug;
            return this;
        }

        public Builder statisticsCallback(HttpErrorListener callback) {
            statisticsCallback = callback;
            return this;
        }

        public Builder securitySigner(RequestSigner signer) {
            securitySigner = signer;
            return this;
        }

        public Builder netThreadPoolSize(int core, int max) {
            netCoreSize = core;
            netMaxSize = max;
            return this;
        }

        public Builder pingbackThreadPoolSize(int core, int max) {
            pingbackCoreSize = core;
            pingbackMaxSize = max;
            return this;
        }

        public Builder retryWithScheduleSystem(boolean retry) {
            retryWithScheduleSystem = retry;
            return this;
        }

        public Builder setDnsCustomizer(IDnsCustomizer customizer) {
            dnsCustomizer = customizer;
            return this;
        }

        public Builder setConnectListener(IConnectListener listener) {
            connectListener = listener;
            return this;
        }

        public Builder ipv6ConnectTimeout(int millis) {
            ipv6ConnectTimeout = millis;
            return this;
        }

        public Builder v6FallbackV4(boolean fallback) {
            v6FallbackV4 = fallback;
            return this;
        }

        /** The API gateway: whether it is on, its host, its numeric settings and expiry. */
        public Builder enableGateway(boolean enabled, String host, int s1, int s2, int s3, int s4, int s5,
                                     int s6, int s7, long expire, boolean fallback) {
            gatewayEnabled = enabled;
            gatewayHost = host;
            gatewaySettings = new int[]{s1, s2, s3, s4, s5, s6, s7};
            gatewayExpire = expire;
            gatewayFallback = fallback;
            return this;
        }
    }
}
