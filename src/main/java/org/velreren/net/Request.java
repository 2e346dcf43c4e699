package org.velreren.net;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

import org.velreren.net.cache.Cache;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.entity.IBody;
import org.velreren.net.entity.JsonBody;
import org.velreren.net.entity.StringBody;
import org.velreren.net.httpengine.IDnsPolicy;
import org.velreren.net.httpengine.eventlistener.StatisticsEntity;
import org.velreren.net.performance.INetworkPerformanceCallback;
import org.velreren.net.performance.NetworkPerformanceListener;
import org.velreren.net.performance.PerformanceDataCallback;

import http.client.RetryPolicy;

/**
 * One HTTP request: url, method, parameters, headers, body, how its response is parsed, cached
 * and retried. Built with Request.Builder and sent through HttpManager, either asynchronously
 * (sendRequest, result on the main thread unless callBackOnWorkThread) or synchronously
 * (execute).
 */
public class Request<T> {

    public enum Method {
        GET, POST, PUT, DELETE, HEAD
    }

    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    /** Where the response may come from: network only, cache only, or cache then network. */
    public enum CACHE_MODE {
        ONLY_NET, ONLY_CACHE, CACHE_AND_NET
    }

    /** Rewrites a request's url, query, body parameters and headers just before it is sent. */
    public interface RequestModifier {
        String modifyRequest(org.velreren.net.httpengine.impl.RequestModifierEntity entity);
    }

    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    private String mUrl;
    private final String mOriginalUrl;
    private final Method mMethod;
    private final Map<String, String> mParams;
    private final Map<String, String> mHeaders;
    private IBody mBody;
    private String mBodyContentType;
    private final IResponseConvert<T> mParser;
    private final Class<T> mGenericType;
    private Object mTag;
    private final Priority mPriority;
    private final int mConnectTimeout;
    private final int mReadTimeout;
    private final int mWriteTimeout;
    private int mMaxRetry;
    private boolean mForbiddenRetry;
    private final boolean mAutoAddParams;
    private final boolean mAutoAddNetSecurityParams;
    private final boolean mAddNetSecIpPort;
    private final boolean mCallBackOnWorkThread;
    private final CACHE_MODE mCacheMode;
    private final String mCacheKey;
    private final long mExpiredTime;
    private final boolean mRetryOnSslError;
    private final boolean mRetryWithHttp;
    private final boolean mRetryWithScheduleSystem;
    private boolean mEnableAresLongConnect;
    private final boolean mSendByGateway;
    private final IDnsPolicy mDnsPolicy;
    private final PerformanceDataCallback mPerformanceDataCallback;
    private final NetworkPerformanceListener mPerformanceListener;
    private final String mTraceId;
    private final String mReqSn;
    private final boolean mPingBack;
    private final int mSequence = SEQUENCE.incrementAndGet();

    private String mModule = "";
    private int mErrno;
    private StatisticsEntity mStatisticsEntity;
    private Cache.Entry mCacheEntry;
    private final List<String> mMarkers = new ArrayList<>();
    private volatile boolean mCanceled;
    private volatile Future<?> mFuture;
    private IHttpCallback<T> mCallback;
    private RequestModifier mRequestModifier;
    private Priority mCurrentPriority;
    private boolean mSendByGatewayNow;
    private int mProtocolPolicy;
    private boolean mUseAresHttpStack;
    private String mHttpStack = "okhttp";
    private String mParamsEncoding = "UTF-8";
    private final RetryPolicy mRetryPolicy = new RetryPolicy();
    private JSONArray mFollowUpInfo;

    @SuppressWarnings("unchecked")
    private Request(Builder<?> b, Class<T> genericType) {
        mUrl = b.url;
        mOriginalUrl = b.url;
        mMethod = b.method;
        mParams = new LinkedHashMap<>(b.params);
        mHeaders = new LinkedHashMap<>(b.headers);
        mBody = b.body;
        mParser = (IResponseConvert<T>) b.parser;
        mGenericType = genericType;
        mTag = b.tag;
        mPriority = b.priority;
        mConnectTimeout = b.connectTimeout;
        mReadTimeout = b.readTimeout;
        mWriteTimeout = b.writeTimeout;
        mMaxRetry = b.maxRetry;
        mAutoAddParams = b.autoAddParams;
        mAutoAddNetSecurityParams = b.autoAddNetSecurityParams;
        mAddNetSecIpPort = b.addNetSecIpPort;
        mCallBackOnWorkThread = b.callBackOnWorkThread;
        mCacheMode = b.cacheMode;
        mCacheKey = b.cacheKey;
        mExpiredTime = b.expiredTime;
        mRetryOnSslError = b.retryOnSslError;
        mRetryWithHttp = b.retryWithHttp;
        mRetryWithScheduleSystem = b.retryWithScheduleSystem;
        mEnableAresLongConnect = b.enableAresLongConnect;
        mSendByGateway = b.sendByGateway;
        mDnsPolicy = b.dnsPolicy;
        mPerformanceDataCallback = b.performanceDataCallback;
        mPerformanceListener = new NetworkPerformanceListener(this, b.networkPerformanceCallback);
        mTraceId = b.traceId;
        mReqSn = b.reqSn;
        mPingBack = b.pingBack;
    }

    // ---- sending ----

    /** Sends the request on the network pool; the callback may be null. */
    public void sendRequest(IHttpCallback<T> callback) {
        mCallback = callback;
        HttpManager.getInstance().sendRequest(this);
    }

    /** Sends the request on the calling thread and returns the outcome. */
    public Response<T> execute() {
        return HttpManager.getInstance().execute(this);
    }

    /** Stops the request: a pending one is not sent, and no callback is made. */
    public void cancel() {
        mCanceled = true;
        Future<?> future = mFuture;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    void setFuture(Future<?> future) {
        mFuture = future;
    }

    IHttpCallback<T> getCallback() {
        return mCallback;
    }

    // ---- url ----

    public String getUrl() {
        return mUrl;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    /** Replaces the url, e.g. after an interceptor appended parameters. */
    public void reBuildUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mUrl = url;
        }
    }

    public String getHost() {
        return hostOf(mUrl);
    }

    public String getOriginalHost() {
        return hostOf(mOriginalUrl);
    }

    private static String hostOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String host = Uri.parse(url).getHost();
        return host == null ? "" : host;
    }

    public Method getMethod() {
        return mMethod;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    public void addParam(String key, String value) {
        if (key != null) {
            mParams.put(key, value);
        }
    }

    // ---- headers and body ----

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void addHeader(String key, String value) {
        if (key != null && value != null) {
            mHeaders.put(key, value);
        }
    }

    public void addHeaderIfNotExist(String key, String value) {
        if (key != null && value != null && !mHeaders.containsKey(key)) {
            mHeaders.put(key, value);
        }
    }

    public IBody getBody() {
        return mBody;
    }

    public void setBody(IBody body) {
        mBody = body;
    }

    /** A text body; {@code contentType} ending in "charset=" gets {@code encoding} appended. */
    public void setBody(String contentType, String body, String encoding) {
        StringBody stringBody = new StringBody(body);
        stringBody.setParamsEncoding(encoding);
        stringBody.setContentType(contentType);
        mBody = stringBody;
    }

    public void setJsonBody(String json) {
        mBody = json == null ? null : new JsonBody(json);
    }

    /** The content type of the body (used for a body made from the parameters). */
    public void setBodyContentType(String contentType) {
        mBodyContentType = contentType;
        if (mBody != null && contentType != null) {
            mBody.setContentType(contentType);
        }
    }

    public String getBodyContentType() {
        return mBodyContentType;
    }

    public RequestModifier getRequestModifier() {
        return mRequestModifier;
    }

    public String getParamsEncoding() {
        return mParamsEncoding;
    }

    /** The parameters as an "a=1&b=2" form, names and values URL-encoded in {@code encoding}. */
    public byte[] encodeParameters(Map<String, String> params, String encoding) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(java.net.URLEncoder.encode(entry.getKey(), encoding)).append('=')
                        .append(java.net.URLEncoder.encode(entry.getValue(), encoding));
            }
            return sb.toString().getBytes(encoding);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    // ---- parsing ----

    public IResponseConvert<T> getParser() {
        return mParser;
    }

    public Class<T> getGenericType() {
        return mGenericType;
    }

    /** The parser can take the body as text when it is a BaseOptimizeResponseConvert. */
    public boolean ifCanOptimizeConvert() {
        return mParser instanceof org.velreren.net.convert.BaseOptimizeResponseConvert;
    }

    // ---- options ----

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Priority getPriority() {
        return mCurrentPriority != null ? mCurrentPriority : mPriority;
    }

    public void setPriority(Priority priority) {
        mCurrentPriority = priority;
    }

    public int getConnectTimeout() {
        return mConnectTimeout;
    }

    public int getReadTimeout() {
        return mReadTimeout;
    }

    public int getWriteTimeout() {
        return mWriteTimeout;
    }

    /** The longest of the three timeouts, in milliseconds. */
    public int getTimeoutMs() {
        return Math.max(mConnectTimeout, Math.max(mReadTimeout, mWriteTimeout));
    }

    public int getMaxRetry() {
        return mForbiddenRetry ? 0 : mMaxRetry;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** The follow-up records the engine kept for this request; null when there are none. */
    public JSONArray getFollowUpInfo() {
        return mFollowUpInfo;
    }

    public void setForbiddenRetry(boolean forbidden) {
        mForbiddenRetry = forbidden;
    }

    /** Whether the common parameters are added to this request. */
    public boolean autoAddSomeParam() {
        return mAutoAddParams;
    }

    public boolean isAutoAddParams() {
        return mAutoAddParams;
    }

    public boolean autoAddNetSecurityParam() {
        return mAutoAddNetSecurityParams;
    }

    public boolean isAddNetSecIpPort() {
        return mAddNetSecIpPort;
    }

    public boolean isCallBackOnWorkThread() {
        return mCallBackOnWorkThread;
    }

    public CACHE_MODE getCacheMode() {
        return mCacheMode;
    }

    /** The key the response is cached under: the one given, else the original url. */
    public String getCacheKey() {
        return TextUtils.isEmpty(mCacheKey) ? mOriginalUrl : mCacheKey;
    }

    /** How long a cached response stays fresh, in milliseconds. */
    public long getExpiredTime() {
        return mExpiredTime;
    }

    public Cache.Entry getCacheEntry() {
        return mCacheEntry;
    }

    public void setCacheEntry(Cache.Entry entry) {
        mCacheEntry = entry;
    }

    public boolean isRetryOnSslError() {
        return mRetryOnSslError;
    }

    public boolean isRetryWithHttp() {
        return mRetryWithHttp;
    }

    public boolean isRetryWithScheduleSystem() {
        return mRetryWithScheduleSystem;
    }

    public boolean isEnableAresLongConnect() {
        return mEnableAresLongConnect;
    }

    public void setEnableAresLongConnect(boolean enable) {
        mEnableAresLongConnect = enable;
    }

    public boolean isSendByGateway() {
        return mSendByGateway || mSendByGatewayNow;
    }

    public void setSendByGateway(boolean byGateway) {
        mSendByGatewayNow = byGateway;
    }

    /** The url as a Uri. */
    public Uri getUri() {
        return Uri.parse(mUrl == null ? "" : mUrl);
    }

    /** An id of this request within the session: the session id and its sequence number. */
    public String getSessionId() {
        return HttpManager.SESSION_ID + "_" + mSequence;
    }

    /** 0 lets the engine choose the protocol; 1 forces the default one (set on retries). */
    public int getProtocolPolicy() {
        return mProtocolPolicy;
    }

    public void setProtocolPolicy(int policy) {
        mProtocolPolicy = policy;
    }

    public void setUseAresHttpStack(boolean use) {
        mUseAresHttpStack = use;
    }

    public boolean isUseAresHttpStack() {
        return mUseAresHttpStack;
    }

    /** The name of the network stack that sent the request. */
    public void setHttpStack(String name) {
        mHttpStack = name;
    }

    public String getHttpStack() {
        return mHttpStack;
    }

    /** The body is handed over as an unread stream (downloads); this engine reads every body. */
    public boolean isStreamType() {
        return false;
    }

    /** GET requests are sent uncompressed. */
    public boolean isCompressGet() {
        return false;
    }

    /** Brotli is not among the encodings this engine accepts. */
    public boolean isEnableBrotli() {
        return false;
    }

    /** This build has no QTP stack. */
    public boolean isEnableQtp() {
        return false;
    }

    /** This build has no Cronet stack. */
    public boolean isEnbaleCronet() {
        return false;
    }

    /** A request serial number ("req_sn") is only added together with the common parameters. */
    public boolean isAddReqSn() {
        return false;
    }

    public boolean isUpdateReqsn() {
        return false;
    }

    public IDnsPolicy getDnsPolicy() {
        return mDnsPolicy;
    }

    public PerformanceDataCallback getPerformanceDataCallback() {
        return mPerformanceDataCallback;
    }

    /** The timing hooks of this request; they record nothing unless a performance callback was set. */
    public NetworkPerformanceListener getPerformanceListener() {
        return mPerformanceListener;
    }

    public String getReqSn() {
        return mReqSn;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public boolean isPingBack() {
        return mPingBack;
    }

    public int getSequence() {
        return mSequence;
    }

    public String getModule() {
        return mModule;
    }

    public void setModule(String module) {
        mModule = module == null ? "" : module;
    }

    // ---- diagnostics ----

    public int getErrno() {
        return mErrno;
    }

    public void setErrno(int errno) {
        mErrno = errno;
    }

    public StatisticsEntity getStatisticsEntity() {
        return mStatisticsEntity;
    }

    public void setStatisticsEntity(StatisticsEntity entity) {
        mStatisticsEntity = entity;
    }

    /** Notes a step of the request's life (kept for getDetailMessage). */
    public void addMarker(String marker) {
        synchronized (mMarkers) {
            mMarkers.add(marker);
        }
    }

    /** The request's url, errno and markers, for error reports. */
    public String getDetailMessage() {
        StringBuilder sb = new StringBuilder();
        sb.append("seq=").append(mSequence).append(", url=").append(mUrl).append(", errno=").append(mErrno);
        synchronized (mMarkers) {
            if (!mMarkers.isEmpty()) {
                sb.append(", markers=").append(mMarkers);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return "Request{" + mMethod + " " + mUrl + ", seq=" + mSequence + "}";
    }

    /**
     * Builds a Request. build(Class) fixes the result type that the parser (or the default one
     * for String, JSONObject and byte[]) produces.
     */
    public static class Builder<T> {
        String url;
        Method method = Method.GET;
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, String> headers = new LinkedHashMap<>();
        IBody body;
        IResponseConvert<?> parser;
        Object tag;
        Priority priority = Priority.NORMAL;
        int connectTimeout;
        int readTimeout;
        int writeTimeout;
        int maxRetry = 1;
        boolean autoAddParams = true;
        boolean autoAddNetSecurityParams;
        boolean addNetSecIpPort;
        boolean callBackOnWorkThread;
        CACHE_MODE cacheMode = CACHE_MODE.ONLY_NET;
        String cacheKey;
        long expiredTime;
        boolean retryOnSslError;
        boolean retryWithHttp;
        boolean retryWithScheduleSystem;
        boolean enableAresLongConnect;
        boolean sendByGateway;
        IDnsPolicy dnsPolicy;
        PerformanceDataCallback performanceDataCallback;
        INetworkPerformanceCallback networkPerformanceCallback;
        String traceId;
        String reqSn;
        boolean pingBack;

        public Builder() {
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> method(Method method) {
            if (method != null) {
                this.method = method;
            }
            return this;
        }

        public Builder<T> addParam(String key, String value) {
            if (key != null) {
                params.put(key, value);
            }
            return this;
        }

        public Builder<T> setParams(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder<T> addHeader(String key, String value) {
            if (key != null && value != null) {
                headers.put(key, value);
            }
            return this;
        }

        public Builder<T> setHeaders(Map<String, String> headers) {
            if (headers != null) {
                this.headers.putAll(headers);
            }
            return this;
        }

        public Builder<T> setBody(IBody body) {
            this.body = body;
            return this;
        }

        public Builder<T> parser(IResponseConvert<? extends T> parser) {
            this.parser = parser;
            return this;
        }

        public Builder<T> tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder<T> priority(Priority priority) {
            if (priority != null) {
                this.priority = priority;
            }
            return this;
        }

        public Builder<T> connectTimeOut(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Builder<T> readTimeOut(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder<T> writeTimeOut(int millis) {
            writeTimeout = millis;
            return this;
        }

        public Builder<T> timeOut(int connect, int read, int write) {
            connectTimeout = connect;
            readTimeout = read;
            writeTimeout = write;
            return this;
        }

        public Builder<T> maxRetry(int maxRetry) {
            this.maxRetry = Math.max(0, maxRetry);
            return this;
        }

        /** Leaves out the common parameters that the interceptors would add. */
        public Builder<T> disableAutoAddParams() {
            autoAddParams = false;
            return this;
        }

        public Builder<T> autoAddNetSecurityParams() {
            autoAddNetSecurityParams = true;
            return this;
        }

        public Builder<T> addNetSecIpPort(boolean add) {
            addNetSecIpPort = add;
            return this;
        }

        public Builder<T> callBackOnWorkThread() {
            callBackOnWorkThread = true;
            return this;
        }

        /** Caching: the mode, the key (empty for the url) and how long an entry stays fresh. */
        public Builder<T> cacheMode(CACHE_MODE mode, String key, long expiredTime) {
            if (mode != null) {
                cacheMode = mode;
            }
            cacheKey = key;
            this.expiredTime = expiredTime;
            return this;
        }

        public Builder<T> retryOnSslError(boolean retry) {
            retryOnSslError = retry;
            return this;
        }

        /** On failure over https, try once more over plain http. */
        public Builder<T> retryWithHttp(boolean retry) {
            retryWithHttp = retry;
            return this;
        }

        public Builder<T> fallbackToHttp(boolean retry) {
            return retryWithHttp(retry);
        }

        public Builder<T> retryWithScheduleSystem(boolean retry) {
            retryWithScheduleSystem = retry;
            return this;
        }

        public Builder<T> setEnableAresLongConnect(boolean enable) {
            enableAresLongConnect = enable;
            return this;
        }

        public Builder<T> sendByGateway(boolean byGateway, boolean fallback) {
            sendByGateway = byGateway;
            return this;
        }

        public Builder<T> setDnsPolicy(IDnsPolicy policy) {
            dnsPolicy = policy;
            return this;
        }

        public Builder<T> setRequestPerformanceDataCallback(PerformanceDataCallback callback) {
            performanceDataCallback = callback;
            return this;
        }

        public Builder<T> setNetworkPerformanceCallback(INetworkPerformanceCallback callback) {
            networkPerformanceCallback = callback;
            return this;
        }

        public Builder<T> addTraceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        /** The caller's request serial number ("req_sn"). */
        public Builder<T> reqSn(String reqSn) {
            this.reqSn = reqSn;
            return this;
        }

        public Builder<T> pingBack(boolean pingBack) {
            this.pingBack = pingBack;
            return this;
        }

        /** The request, producing results of {@code genericType}. */
        public <R> Request<R> build(Class<R> genericType) {
            return new Request<R>(this, genericType);
        }
    }
}
