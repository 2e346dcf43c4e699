/*
 * Holds the settings of one card page and loads its data. loadPageData builds a request through
 * the preBuildUrl and getCacheKey hooks, using a cache window from getExpiredTime. On a network
 * error, handleError falls back to loadDataFromCache unless the page is marked changed. Expiry
 * lives in PageCache as two entries per url: an absolute deadline in milliseconds under the url,
 * and the duration in minutes under url + "expired". setExpiredTime writes both entries, while
 * isUpdateNeeded and getExpiredTime each read one. A broadcast receiver set up by registReceiver
 * calls setDataChange(true), which clears the expiry and makes getCardModels return null until
 * setCacheCardModels stores fresh models.
 */
package org.velreren.basecard.v3.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.http.IHttpRequestCacheTime;
import org.velreren.basecard.common.callback.ResultCallback;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.net.HttpManager;
import org.velreren.net.Request;
import org.velreren.net.cache.CacheUtils;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.convert.IResponseConvert;
import org.velreren.net.exception.HttpException;

/**
 * T is the parsed page response type used by the parser, the requests and the callbacks.
 */
public abstract class BasePageConfig<T, B> implements Serializable, ITabPageConfig<B> {
    public final static int DEFAULT_PRELOAD_IMAGE_CARD_NUM = 2;

    private static final long serialVersionUID = -9018844823888295127L;
    private static final String TAG = BasePageConfig.class.getSimpleName();
    public static final int SHOULD_UPDATE_OCCASION_SCROLL_IDLE = 0;
    public static final int SHOULD_UPDATE_OCCASION_RESUME = 1;

    private static final String CHANNEL_TOP_STYLE = "CHANNEL_TOP_STYLE";
    private static final String SERVER_REFRESH_URL = "SERVER_REFRESH_URL";
    private static final String TPL_ID = "TPL_ID";

    public int firstVisibleItem;
    public int firstVisibleItemTop;
    public String page_t;
    public String page_st;
    public String pageTitle;
    public boolean hasFootModel;
    /**
     * While true, getCardModels returns null and handleError reports the error instead of reading
     * the cache. Only setDataChange and setCacheCardModels change it.
     */
    protected boolean isChange;
    /**
     * Keeps registReceiver from registering the receiver twice, and lets release unregister only
     * what was registered.
     */
    private boolean hasRegist;
    public int pageType;
    public boolean mIsIviewChannel = false;
    private boolean mSkinEnable = false;
    private String rpage = "";

    /**
     * Starts at 0, not at DEFAULT_PRELOAD_IMAGE_CARD_NUM; only setPreloadImageCardNum changes it
     * here.
     */
    protected int preloadImageCardNum = 0;
    /**
     * Cleared by setPageUrl, so paging restarts whenever the refresh url is replaced.
     */
    private String nextUrl;
    protected String mRefreshUrl;
    private boolean mRefreshPV = false;//是否需要重新打pv
    private String subBizId;
    private String bizId;
    private boolean mEnableDurationPingback = false;
    private int mFrom = FROM_UNKNOWN;
    public static final int FROM_UNKNOWN = 0;
    public static final int FROM_HOME_PAGE = 1;
    public static final int FROM_BASELINE_PAGE = 2;
    public static final int FROM_VIP = 3;

    /**
     * 默认tab底部tab signal是否已经曝光
     */
    private boolean mDefaultTabShowed = false;

    /**
     * Bundle is not Serializable, so the field is transient and its entries travel through
     * writeObject and readObject. It holds the tab-shown flag keyed by getTabKey, the channel top
     * style, the server refresh url and the template id.
     */
    private transient Bundle mTabExtraData = new Bundle();

    /**
     * Writes the ordinary fields first, then one HashMap copy of the Bundle; readObject must read
     * them back in the same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        HashMap<String, Object> data = new HashMap<>();
        for (String key : mTabExtraData.keySet()) {
            data.put(key, mTabExtraData.get(key));
        }
        out.writeObject(data);
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Deserialization does not run the field initializer, so the Bundle has to be created here
        // before it is refilled.
        mTabExtraData = new Bundle();
        Map<String, Object> data = (Map<String, Object>) in.readObject();
        // Only Boolean and String values are rebuilt; each setter in this class stores one of
        // those two types.
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            if (entry.getValue() instanceof Boolean) {
                mTabExtraData.putBoolean(entry.getKey(), (Boolean) entry.getValue());
            } else {
                mTabExtraData.putString(entry.getKey(), (String) entry.getValue());
            }
        }
    }

    /**
     * tab底部显示信令
     * 有些tab没有底部信令,所以返回bool,default false
     */

    public boolean isTabShowPingbackSend() {
        // Bundle.getBoolean gives false when the key was never stored.
        String key = getTabKey();
        if (!TextUtils.isEmpty(key)) {
            return mTabExtraData.getBoolean(key);
        }
        return false;
    }

    public void setTabShowPingbackSended(boolean isSended) {
        try {
            String key = getTabKey();
            // With both page_t and page_st empty there is no key, so the flag is not stored and
            // reads stay false.
            if (!TextUtils.isEmpty(key)) {
                mTabExtraData.putBoolean(key, isSended);
            }
        } catch (ClassCastException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    private String getTabKey() {
        // Returns null only when both parts are empty; if just one is null it becomes text, e.g.
        // page_t "home" and page_st null give "home.null".
        return TextUtils.isEmpty(page_t) && TextUtils.isEmpty(page_st) ? null : (page_t + "." + page_st);
    }

    public boolean canScrollToFirstItemWhileUpdate() {
        return true;
    }

    public void setScrollToFirstItemWhileUpdate(boolean scrollToFirst) {

    }

    public transient BroadcastReceiver receiver;
    public transient IntentFilter filter;

    public void setDataSetObserver(IDataSetObserver observer) {
    }

    public boolean isSkinEnable() {
        return mSkinEnable;
    }

    public void setSkinEnable(boolean mSkinEnable) {
        this.mSkinEnable = mSkinEnable;
    }

    public void setSubBizId(String subBizId) {
        this.subBizId = subBizId;
    }

    public String getSubBizId() {
        return subBizId;
    }

    public void setChannelTopStyle(boolean isIviewTopStyle) {
        mTabExtraData.putBoolean(CHANNEL_TOP_STYLE, isIviewTopStyle);
    }

    public boolean isChannelTopStyle() {
        boolean isTopStyle = false;
        // Any exception is swallowed, so this read falls back to false.
        try {
            isTopStyle = mTabExtraData.getBoolean(CHANNEL_TOP_STYLE, false);
        } catch (Exception e) {

        }
        return isTopStyle;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    /**
     * Unlike setRpage, an empty value here leaves the current rpage in place.
     */
    public void setPageRpage(String rpage) {
        if (!StringUtils.isEmpty(rpage)) {
            this.rpage = rpage;
        }
    }

    public String getPageRpage() {
        // Tries rpage, then getPageId, then page_t + "." + page_st; since the base getPageId
        // returns null, the base class ends at the last form.
        return !StringUtils.isEmpty(rpage) ? rpage : (StringUtils.isEmpty(getPageId()) ? (page_t + "." + page_st) : getPageId());
    }

    public void setRefreshPV(boolean sendPv) {
        mRefreshPV = sendPv;
    }

    public boolean refreshPV() {
        return mRefreshPV;
    }

    public void setPreloadImageCardNum(int count) {
        this.preloadImageCardNum = count;
    }

    @Override
    public int getPageType() {
        // Returns the constant 1 here; subclasses may override it.
        return 1;
    }

    /**
     * 外部我们需要获取refreshUrl
     */
    public String getPageUrl() {
        return mRefreshUrl;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * 构建新的页面时，判断是否需要进行页面的重置
     */
    public boolean shouldResetPage(String url) {
        // A null url always asks for a reset; otherwise a reset is needed only when the url
        // differs from the current refresh url.
        return url == null || !TextUtils.equals(mRefreshUrl, url);
    }

    /**
     * 在本地初始化前进行处理
     */
    protected String initWithLocal(String url) {
        return url;
    }

    /**
     * 设置刷新的url
     */
    public void setPageUrl(String refreshUrl) {
        // The url passes through the initWithLocal hook, and nextUrl is dropped so paging starts
        // again from the new page.
        mRefreshUrl = initWithLocal(refreshUrl);
        nextUrl = null;
    }

    public void onCardClicked() {

    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = initWithLocal(nextUrl);
    }

    public void initCache() {

    }

    public void initPreLoadNext() {

    }

    /**
     * 注册数据变化广播
     */
    protected void registReceiver(T pageCache) {
        // Registers nothing while initDataChangeFilter returns null, and registers at most once
        // until release clears hasRegist.
        if (!hasRegist && initDataChangeFilter() != null) {
            CardContext.getContext().registerReceiver(initReceiver(), initDataChangeFilter());
            hasRegist = true;
        }
    }

    protected IntentFilter initDataChangeFilter() {
        return filter;
    }

    private BroadcastReceiver initReceiver() {

        if (receiver == null) {
            // Created once and reused; any broadcast matching the filter marks the page data as
            // changed.
            receiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    setDataChange(true);
                }

            };
        }
        return receiver;
    }


    /**
     * @param url 页面缓存的key
     * @return 页面缓存过期时间，单位分钟
     */
    public long getExpiredTime(String url) {
        // Reads the duration in minutes stored under url + "expired"; a missing or unparseable
        // value yields -1.
        String key = getExpiredTimeKey(url);
        long time = StringUtils.parseLong(PageCache.get().getCacheTime(key), -1L);
        boolean needLog = DebugLog.isDebug();
        if (needLog) {
            DebugLog.log(TAG, getPageId(), " getExpiredTime key=", key, ", duration=", time);
        }
        return time;
    }

    public String getExpiredTimeKey(String url) {
        return url + "expired";
    }

    /**
     * 判断该页面是否需要更新
     */
    public boolean isUpdateNeeded(String url) {
        String key = url;
        // The entry under the plain url is an absolute deadline in ms. With a 30-minute expiry
        // saved at time T, the deadline is T + 1,800,000. Ten minutes later the duration is
        // 1,200,000 (logged as 20m), so no update is needed. A missing entry gives -1 - now, which
        // is below zero, so an update is needed.
        long duration = StringUtils.parseLong(PageCache.get().getCacheTime(key), -1L) - System.currentTimeMillis();
        boolean needUpdate = duration < 0;

        boolean needLog = DebugLog.isDebug();
        if (needLog) {
            DebugLog.log(TAG, getPageId(), " isUpdateNeeded duration=", duration / 1000 / 60, "m", ", needUpdate=", needUpdate);
        }

        return needUpdate;
    }

    @Deprecated
    public void setCacheTime(String url, IHttpRequestCacheTime cacheConfig) {
        setExpiredTime(url, cacheConfig);
    }

    /**
     * 获取距上次响应的时间，返回值单位秒
     */
    public int getLastResponseTime(Context context, String url) {
        long currentTime = System.currentTimeMillis();
        String key = getLastResponseTimeKey(url);
        // Returns whole seconds since the stored timestamp, or 0 when none was ever saved.
        long lastTime = SharedPreferencesFactory.get(context, key, -1L);
        if (lastTime > 0) {
            return (int) ((currentTime - lastTime) / 1000);
        }
        return 0;
    }

    public String getLastResponseTimeKey(String url) {
        return url + "last_response_time";
    }

    /**
     * 使用当前时间作为时间戳，保存进sp
     */
    public void setLastResponseTime(Context context, String url) {
        String key = getLastResponseTimeKey(url);
        long timeMS = System.currentTimeMillis();
        SharedPreferencesFactory.set(context, key, timeMS);
    }

    /**
     * @param cacheConfig 过期时间单位：分钟
     */
    public void setExpiredTime(String url, IHttpRequestCacheTime cacheConfig) {
        long expireTime = -1L;
        // A config that carries a non-zero cache timestamp leaves both stored entries untouched. A
        // null config stores -1 in both, which forces isUpdateNeeded to true.
        if (cacheConfig != null && cacheConfig.getCacheTimestamp() != 0) {
            return;
        }
        if (cacheConfig != null) {
            expireTime = cacheConfig.getExpireTime();
            // Minutes become an absolute deadline: an expire time of 5 stored now gives now +
            // 300,000 ms.
            expireTime = System.currentTimeMillis() + expireTime * 60 * 1000;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, getPageId(), " setExpiredTime key=", url, ", duration=", cacheConfig == null ? -1L : cacheConfig.getExpireTime(), ", timestamp=", expireTime);
        }
        PageCache.get().setCacheTime(url, expireTime);
        // The second entry keeps the raw minutes that getExpiredTime and loadPageData read back.
        PageCache.get().setCacheTime(getExpiredTimeKey(url), cacheConfig == null ? -1L : cacheConfig.getExpireTime());
    }

    public void setServerRefreshUrl(String serverPageId) {
        mTabExtraData.putString(SERVER_REFRESH_URL, serverPageId);
    }

    public String getServerRefreshUrl() {
        return mTabExtraData.getString(SERVER_REFRESH_URL, "");
    }

    public String getPageId() {
        return null;
    }

    public String getTplId() {
        return mTabExtraData.getString(TPL_ID, "");
    }

    public void setTplId(String tplId) {
        mTabExtraData.putString(TPL_ID, tplId);
    }

    /**
     * 支持上报pb（默认不支持）
     */
    public boolean supportBlockPingback() {
        return false;
    }

    /**
     * 首页pb上报每次离开是否都上报一次pv
     * 默认不上报
     *
     * @return true 表示上报pv
     */
    public boolean sendPVOnLeave() {
        return false;
    }

    /**
     * @return true - 离开页面重新进入时候 是否开启duration
     */
    public boolean restartPv() {
        return true;
    }

    public boolean isDurationPingbackEnabled() {
        return mEnableDurationPingback;
    }

    public void setDurationPingbackEnabled(boolean enabled) {
        mEnableDurationPingback = enabled;
    }

    @Override
    public boolean isDefaultTab() {
        return false;
    }

    public void setDefaultTabShowed(boolean defaultTabShowed) {
        mDefaultTabShowed = defaultTabShowed;
    }

    public boolean isDefaultTabShowed() {
        return mDefaultTabShowed;
    }

    public int getFrom() {
        return mFrom;
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    /**
     * Callback with an empty result handler that only stores a tag and request url for subclasses.
     */
    public static class PageDataCallBack<T> implements ResultCallback<T> {
        protected String tag;
        protected String requestUrl;

        public PageDataCallBack() {
        }

        public PageDataCallBack(String tag, String requestUrl) {
            this.tag = tag;
            this.requestUrl = requestUrl;
        }

        @Override
        public void onResult(Exception e, T t) {

        }
    }

    public List getCardModels() {
        // A changed page reports no cached models, so callers reload; otherwise the list cached
        // under the refresh url is returned.
        if (isChange) {
            return null;
        }
        return PageCache.get().getCache(getPageUrl());
    }

    /**
     * 缓存cardmodels，为null时移除缓存。
     */
    public void setCacheCardModels(List cachList) {
        // Saving or removing both clear the changed flag, so getCardModels serves this cache
        // again.
        if (cachList != null) {
            PageCache.get().putCache(mRefreshUrl, cachList);
        } else {
            PageCache.get().removeCache(mRefreshUrl);
        }
        setDataChange(false);
    }

    public void addCacheCardModels(int position, List cachList) {
        if (cachList != null) {
            List oldList = getCardModels();
            if (oldList != null) {
                // The position is clamped: a negative value or an empty old list gives 0, and a
                // value past the end appends. For example, position 7 on 3 old models inserts at
                // 3. When there is no old list (also when the page is changed), the new list alone
                // is cached.
                if (position < 0 || CollectionUtils.isEmpty(oldList)) {
                    position = 0;
                } else if (position > oldList.size()) {
                    position = oldList.size();
                }
                oldList.addAll(position, cachList);
                setCacheCardModels(oldList);
                CardLog.log(TAG, "list:", oldList);
            } else {
                setCacheCardModels(cachList);
            }
        }
    }

    public void onChanged(BasePage pageModel) {

    }

    protected abstract IResponseConvert<T> getPageParser();


    /**
     * 构建网络请求参数的url，在构建请求缓存key之前进行处理
     */
    protected String preBuildUrl(Context context, String url) {
        return url;
    }

    /**
     * 构建请求缓存的key
     */
    protected String getCacheKey(String url) {
        return url;
    }

    /**
     * The expiry is ignored here, and cache-plus-network is always returned.
     */
    protected Request.CACHE_MODE getCacheMode(long expiredTime) {
        return Request.CACHE_MODE.CACHE_AND_NET;
    }

    protected void handleError(Context context, Request<T> request, Exception e, String url, ResultCallback<T> callBack, Class<T> genericType) {
        if (callBack != null) {
            // Reports the error directly when the data is marked changed, when the failed request
            // was already cache-only, or when nothing is cached for the url. In any other case it
            // serves the cached copy.
            if (isChange || request.getCacheMode() == Request.CACHE_MODE.ONLY_CACHE || CacheUtils.getCacheLength(url) <= 0) {
                callBack.onResult(e, null);
            } else {
                loadDataFromCache(context, url, callBack, genericType);
            }
        }
    }

    protected void loadDataFromCache(Context context, String url, ResultCallback<T> callBack, Class<T> genericType) {
        String realUrl = preBuildUrl(context, url);
        String key = getCacheKey(url);
        // Reads only the cache with an Integer.MAX_VALUE expiry window under the same key as
        // loadPageData, so it finds the entry that the network request stored.
        Request<T> cachedRequest = new Request.Builder<T>()
                .url(realUrl)
                .cacheMode(Request.CACHE_MODE.ONLY_CACHE, key, Integer.MAX_VALUE)
                .parser(getPageParser())
                .build(genericType);
        cachedRequest.setModule("home");
        cachedRequest.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callBack != null) {
                    callBack.onResult(null, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                if (callBack != null) {
                    callBack.onResult(e, null);
                }
            }
        });
    }

    /**
     * 加载页面数据。
     *
     * @param context     上下文
     * @param url         请求地址
     * @param callBack    响应结果回调
     * @param genericType 实体类类型
     */
    public void loadPageData(Context context, String url, ResultCallback<T> callBack, Class<T> genericType) {
        String realUrl = preBuildUrl(context, url);
        String key = getCacheKey(url);
        // The stored duration is in minutes and is turned into ms. A missing value (-1) becomes
        // -60,000 and is then set to Long.MIN_VALUE.
        long expiredTime = getExpiredTime(url);
        expiredTime = expiredTime * 60 * 1000;

        if (expiredTime < 0) {
            expiredTime = Long.MIN_VALUE;
        }

        Request<T> request = new Request.Builder<T>()
                .url(realUrl)
                .cacheMode(getCacheMode(expiredTime), key, expiredTime)
                .parser(getPageParser())
                .maxRetry(1)
                .tag(url)
                .build(genericType);
        request.setModule("home");
        request.sendRequest(new IHttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                if (callBack != null) {
                    callBack.onResult(null, response);
                }
            }

            @Override
            public void onErrorResponse(HttpException e) {
                // Errors pass through handleError, which may still answer with cached data.
                BasePageConfig.this.handleError(context, request, e, url, callBack, genericType);
            }
        });
    }

    public void resetQuery(String tag) {
        HttpManager.getInstance().cancelRequestByTag(tag);
    }

    public void release(BasePage pageModel) {
        // Unregisters only when registReceiver actually registered; clearing hasRegist lets a
        // later registReceiver register again.
        if (hasRegist && receiver != null) {
            CardContext.getContext().unregisterReceiver(receiver);
            hasRegist = false;
        }
    }

    public void setDataChange(boolean isChange) {
        this.isChange = isChange;
        // Marking the data changed also stores -1 expiry for the page url, so isUpdateNeeded
        // reports true on the next check.
        if (isChange) {
            setExpiredTime(getPageUrl(), null);
        }
    }

    public void onPagePause() {

    }

    public void onPageStatisticsEnd(BasePage page, Context context, T pageCache) {

    }

    public void onPageStatisticsStart(BasePage page, Context context, T pageCache) {
    }


    @Override
    public String toString() {
        return "pageTitle=" + pageTitle + ",refreshUrl=" + mRefreshUrl + ",nextUrl=" + nextUrl;
    }

}
