package org.velreren.android.pingback;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.pingback.params.PingbackParameterAppender;
import org.velreren.android.pingback.utils.QueryStringUtils;

/**
 * One pingback: a URL, its parameters and how it is to be sent (method, policy, delay, retries).
 * send() hands it to the default pingback manager. Instances are pooled: once handed over, the
 * manager recycles it, so callers must not touch it after send().
 */
public class Pingback extends BasePingback {
    private static final long serialVersionUID = 1L;

    private static final long INVALID_ID = -1L;
    private static final int POOL_SIZE = 10;
    private static final Pingback[] sPool = new Pingback[POOL_SIZE];
    private static int sPoolSize = 0;

    private long mId = INVALID_ID;
    private String mUrl;
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<>();
    private PbSendPolicy mSendPolicy = PbSendPolicy.IMMEDIATELY;
    private PbMethod mMethod = PbMethod.GET;
    private PbBatchSupport mBatchType = PbBatchSupport.BATCH;
    private long mDelayTimeMillis;
    private long mSendTargetTimeMillis;
    private long mCreateAt;
    private long mAddTimestamp;
    private boolean mAddDefaultParams = true;
    private boolean mAddNetSecurityParams;
    private boolean mGuaranteed;
    private int mMaxRetry;
    private int mRetried;
    private boolean mPreferStorageThenSend;
    private boolean mSupportCompress;
    private boolean mUseMmkv;

    private Pingback() {
        mCreateAt = System.currentTimeMillis();
    }

    private static Pingback obtain() {
        synchronized (sPool) {
            if (sPoolSize > 0) {
                Pingback pingback = sPool[--sPoolSize];
                sPool[sPoolSize] = null;
                pingback.mCreateAt = System.currentTimeMillis();
                return pingback;
            }
        }
        return new Pingback();
    }

    /**
     * A pingback sent as soon as it is handed over.
     */
    public static Pingback instantPingback() {
        return obtain();
    }

    /**
     * A pingback that waits delayMillis before it is sent, so it may leave with others.
     */
    public static Pingback delayPingback(long delayMillis) {
        return obtain().setDelayTimeMillis(delayMillis);
    }

    public Pingback initUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * Replaces the parameters with the given ones.
     */
    public Pingback initParameters(Map<String, String> params) {
        mParams.clear();
        return addParams(params);
    }

    public Pingback addParam(String key, String value) {
        if (key != null) {
            mParams.put(key, value == null ? "" : value);
        }
        return this;
    }

    public Pingback addParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public Pingback addParamIfNotContains(String key, String value) {
        if (key != null && !mParams.containsKey(key)) {
            addParam(key, value);
        }
        return this;
    }

    /**
     * The live parameter map (the URL's own query is not in it, see getQueryParams).
     */
    public Map<String, String> getParams() {
        return mParams;
    }

    /**
     * The full URL; without one, the default URL registered with PingbackParameterRegistry.
     */
    public String getUrl() {
        if (TextUtils.isEmpty(mUrl)) {
            return PingbackParameterRegistry.getInstance().getDefaultPingbackUrl();
        }
        return mUrl;
    }

    /**
     * The URL without its query string.
     */
    public String getHost() {
        String url = getUrl();
        int query = url == null ? -1 : url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    /**
     * The path of the URL, e.g. "/v5/alt/act".
     */
    public String getPath() {
        return PingbackParameterRegistry.getInstance().getUrlKey(getUrl());
    }

    /**
     * The parameters written in the URL's query string.
     */
    public Map<String, String> getQueryParams() {
        return QueryStringUtils.parse(getUrl());
    }

    /**
     * Adds the common parameters registered for this URL, and the network security ones when
     * asked for; runs just before the request is built.
     */
    public void processBeforeSend() {
        PingbackParameterRegistry registry = PingbackParameterRegistry.getInstance();
        if (mAddDefaultParams) {
            PingbackParameterAppender appender = registry.getAppenderForUrl(getUrl());
            if (appender != null) {
                appender.appendParameter(this);
            }
        }
        if (mAddNetSecurityParams) {
            PingbackParameterAppender appender = registry.getNetworkSecurityParameterAppender();
            if (appender != null) {
                appender.appendParameter(this);
            }
        }
    }

    @Override
    public void send() {
        PingbackManager.getController().send(this);
    }

    public Pingback usePostMethod() {
        mMethod = PbMethod.POST;
        return this;
    }

    public Pingback useGetMethod() {
        mMethod = PbMethod.GET;
        return this;
    }

    public PbMethod getMethod() {
        return mMethod;
    }

    public boolean isGet() {
        return mMethod == PbMethod.GET;
    }

    public PbBatchSupport getBatchType() {
        return mBatchType;
    }

    public Pingback disableBatch() {
        mBatchType = PbBatchSupport.NO_BATCH;
        return this;
    }

    public PbSendPolicy getSendPolicy() {
        return mSendPolicy;
    }

    /**
     * A positive delay makes it a delayed pingback, zero or less an instant one.
     */
    public Pingback setDelayTimeMillis(long delayMillis) {
        mDelayTimeMillis = Math.max(delayMillis, 0);
        mSendPolicy = mDelayTimeMillis > 0 ? PbSendPolicy.DELAY : PbSendPolicy.IMMEDIATELY;
        return this;
    }

    public Pingback setDelayTimeSeconds(long delaySeconds) {
        return setDelayTimeMillis(delaySeconds * 1000);
    }

    public long getDelayTimeMillis() {
        return mDelayTimeMillis;
    }

    public boolean isDelay() {
        return mSendPolicy == PbSendPolicy.DELAY;
    }

    public boolean isAccumulate() {
        return mSendPolicy == PbSendPolicy.ACCUMULATE;
    }

    public long getSendTargetTimeMillis() {
        return mSendTargetTimeMillis;
    }

    /**
     * Sets the time it is due to now plus its delay, and returns it.
     */
    public long updateSendTargetTime() {
        mSendTargetTimeMillis = System.currentTimeMillis() + mDelayTimeMillis;
        return mSendTargetTimeMillis;
    }

    public Pingback setAddDefaultParams(boolean add) {
        mAddDefaultParams = add;
        return this;
    }

    public Pingback disableDefaultParams() {
        return setAddDefaultParams(false);
    }

    public boolean isAddDefaultParams() {
        return mAddDefaultParams;
    }

    public Pingback setAddNetSecurityParams(boolean add) {
        mAddNetSecurityParams = add;
        return this;
    }

    public boolean isAddNetSecurityParams() {
        return mAddNetSecurityParams;
    }

    public Pingback setGuaranteed(boolean guaranteed) {
        mGuaranteed = guaranteed;
        return this;
    }

    public boolean isGuarantee() {
        return mGuaranteed;
    }

    /**
     * How many times it is retried after a failed send.
     */
    public Pingback setMaxRetry(int maxRetry) {
        mMaxRetry = maxRetry;
        return this;
    }

    /**
     * Same as setMaxRetry.
     */
    public Pingback enableRetry(int maxRetry) {
        return setMaxRetry(maxRetry);
    }

    /**
     * Retried once after a failed send; a guaranteed pingback keeps being retried anyway.
     */
    public Pingback enableRetry() {
        return enableRetry(1);
    }

    public int getRetryCount() {
        return mMaxRetry;
    }

    public boolean isRetryPingback() {
        return mGuaranteed || mMaxRetry > 0;
    }

    /**
     * Counts one more retry; false once a non-guaranteed pingback has used up its retries.
     */
    public boolean handleRetry() {
        if (!mGuaranteed && mRetried >= mMaxRetry) {
            return false;
        }
        mRetried++;
        return true;
    }

    public Pingback preferStorageThenSend(boolean prefer) {
        mPreferStorageThenSend = prefer;
        return this;
    }

    public boolean isPrefStorageThenSend() {
        return mPreferStorageThenSend;
    }

    public Pingback setSupportCompress(boolean support) {
        mSupportCompress = support;
        return this;
    }

    public Pingback useMmkv(boolean use) {
        mUseMmkv = use;
        return this;
    }

    public long getCreateAt() {
        return mCreateAt;
    }

    public void setAddTimestamp(long timestamp) {
        mAddTimestamp = timestamp;
    }

    public long getAddTimestamp() {
        return mAddTimestamp;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public boolean hasValidId() {
        return mId > 0;
    }

    public void resetId() {
        mId = INVALID_ID;
    }

    /**
     * Clears it and puts it back in the pool.
     */
    public void recycle() {
        mId = INVALID_ID;
        mUrl = null;
        mParams.clear();
        mSendPolicy = PbSendPolicy.IMMEDIATELY;
        mMethod = PbMethod.GET;
        mBatchType = PbBatchSupport.BATCH;
        mDelayTimeMillis = 0;
        mSendTargetTimeMillis = 0;
        mCreateAt = 0;
        mAddTimestamp = 0;
        mAddDefaultParams = true;
        mAddNetSecurityParams = false;
        mGuaranteed = false;
        mMaxRetry = 0;
        mRetried = 0;
        mPreferStorageThenSend = false;
        mSupportCompress = false;
        mUseMmkv = false;
        synchronized (sPool) {
            for (int i = 0; i < sPoolSize; i++) {
                if (sPool[i] == this) {
                    return;
                }
            }
            if (sPoolSize < POOL_SIZE) {
                sPool[sPoolSize++] = this;
            }
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Pingback{id=" + mId + ", url=" + mUrl + ", policy=" + mSendPolicy + ", method=" + mMethod
                + ", params=" + mParams + "}";
    }
}
