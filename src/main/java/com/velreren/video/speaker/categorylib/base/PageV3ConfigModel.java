/*
 * Configures one card page: it builds the request URL for the page's feed, tracks the cached first
 * page, and carries per-page flags and tab data. preBuildUrl collects query parameters in a
 * LinkedHashMap so they keep their insertion order. The sources are the pingback source, the
 * layout version, the device type, local feed info, extras stored in a Bundle, the Wi-Fi MAC
 * address and preference values. It then hands the map to buildHomeUrlWithParams, which appends
 * common parameters before the page-specific ones. Cached cards live in the shared PageCache under
 * the page id, which getCacheId and getPageId both return. A small timer/counter pair throttles
 * network-change refreshes until reset clears it.
 */
package com.velreren.video.speaker.categorylib.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.video.speaker.categorylib.util.CategoryPageUtils;
import com.velreren.video.speaker.categorylib.util.PingbackSourceBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.card.v3.CardPingbackSource;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.layout.LayoutLoader;
import org.velreren.basecard.v3.localfeeds.LocalFeedManager;
import org.velreren.basecard.v3.localfeeds.protocol.ILocalFeed;
import org.velreren.basecard.v3.page.PageCache;
import org.velreren.basecard.v3.page.TabStyle;
import org.velreren.basecard.v3.parser.gson.GsonParser;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.request.bean.RequestResult;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecard.v3.page.BasePageConfig;
import org.velreren.card.page.pageconfig.BasePageV3ConfigModel;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlCommonParamsAppender;
import org.velreren.context.utils.UrlParamsAppender;
import org.velreren.net.convert.IResponseConvert;

public class PageV3ConfigModel extends BasePageV3ConfigModel<Page, _B> {

    public static final int REFRESH_STRATEGY_PASSPORT_CHANGED = 1;
    public static final int REFRESH_STRATEGY_EVERY_TIME = 2;

    public static final String SP_KEY_PRELOAD_CATEGORY_ID = "SP_KEY_PRELOAD_CATEGORY_ID";
    protected Page mCachePage;

    /**
     * Holds two positions that setLastPos overwrites in place; getLastPos returns this same array,
     * so callers that keep it see later updates.
     */
    private int[] mLastPos = {0, 0};

    private boolean mShowDefaultTitleBar = true;
    private boolean mFromFeedFragment;


    /**
     * Transient, so Java serialization skips it; every extra-data accessor below checks for null
     * and then falls back to null or false.
     */
    private transient Bundle mBundle = new Bundle();
    private boolean mOutChannel;
    private boolean mIsBaseline = false;
    private boolean mPreload = false;
    private boolean mIsShareRecyclerCardPool;
    private boolean mloadNextAtPageBottom = false;

    private static final long serialVersionUID = 1L;

    private TabStyle mTabStyle;
    private _B mTabData;

    /**
     * Defaults to 0, which matches neither REFRESH_STRATEGY_PASSPORT_CHANGED (1) nor
     * REFRESH_STRATEGY_EVERY_TIME (2).
     */
    private int refreshStrategy = 0;
    /**
     * Static, so the preload id list is read from preferences once per process and shared by every
     * instance.
     */
    private static boolean sIsInitPreloadCatgoryId;
    private static List<String> preloadCatgoryIds;

    /**
     * Together with netChangedCount, this throttles tryNetChanged; reset sets both back to 0.
     */
    private long netChangedLastTime = 0;
    private int netChangedCount = 0;
    public static final long NETWORK_TRY_DURATION = 10000;

    // Accepts a network change only if enough time has passed since the last one;
    // the required gap grows with each recorded change.
    public boolean tryNetChanged() {
        long nowTime = System.currentTimeMillis();
        // The required gap is the count times 10 seconds: with a count of 0 any change passes,
        // with a count of 3 the gap must exceed 30000 ms.
        boolean netChanged = Math.abs(nowTime - netChangedLastTime) > netChangedCount * NETWORK_TRY_DURATION;
        // The timestamp updates even when the change is rejected, so a burst of rapid changes
        // keeps pushing the next accepted one further out.
        netChangedLastTime = nowTime;
        netChangedCount++;
        // Trace from a fresh state: the first call passes and the count becomes 1. A call 3 s
        // later fails (3000 ≤ 10000) and the count becomes 2. A call 25 s later passes (25000 >
        // 20000), the count becomes 3, which exceeds 2, so it resets to 0.
        if (netChanged && netChangedCount > REFRESH_STRATEGY_EVERY_TIME) {
            netChangedCount = 0;
        } else if (netChangedCount > 5) {
            netChangedCount = 1;
        }
        return netChanged;
    }

    private CardPingbackSource src = null;

    public PageV3ConfigModel() {
    }

    public boolean isOutChannel() {
        return mOutChannel;
    }

    public void setOutChannel(boolean isOutChannel) {
        this.mOutChannel = isOutChannel;
    }

    @Override
    public void setPageId(String pageId) {
        mPageId = pageId;
    }

    /**
     * Cache entries in PageCache are keyed by the page id, so setPageId also changes which cache
     * deleteFirstCache and getFirstCache touch.
     */
    public String getCacheId() {
        return mPageId;
    }

    public void beforeRequest() {
    }

    public void afterRequest(RequestResult<Page> result) {
    }

    public int[] getLastPos() {
        return mLastPos;
    }

    public void setLastPos(int first, int second) {
        this.mLastPos[0] = first;
        this.mLastPos[1] = second;
    }

    public boolean isFromFeedFragment() {
        return mFromFeedFragment;
    }

    public void setFromFeedFragment(boolean fromFeedFragment) {
        this.mFromFeedFragment = fromFeedFragment;
    }

    public boolean isShowDefaultTitleBar() {
        return mShowDefaultTitleBar;
    }

    public void setShowDefaultTitleBar(boolean showDefaultTitleBar) {
        this.mShowDefaultTitleBar = showDefaultTitleBar;
    }

    private void savePageState() {
    }

    /**
     * The value goes into the Bundle as a Serializable; the getters below read it back by the same
     * key.
     */
    public <T extends Serializable> void setExtraData(String key, T value) {
        if (mBundle != null) {
            mBundle.putSerializable(key, value);
        }
    }

    public Object getExtraData(String key) {
        if (mBundle != null) {
            return mBundle.get(key);
        }
        return null;
    }

    public boolean getBooleanExtraData(String key) {
        if (mBundle != null) {
            return mBundle.getBoolean(key);
        }
        return false;
    }

    public String getStringExtraData(String key) {
        if (mBundle != null) {
            return mBundle.getString(key);
        }
        return null;
    }

    @Override
    public String initWithLocal(String url) {
        return url;
    }

    public String preBuildUrl(Context context, RequestResult<Page> result) {
        return preBuildUrl(context, result.url);
    }

    @Override
    public String preBuildUrl(Context context, String url) {
        // The pingback source is resolved lazily and kept in src, so later calls reuse it (see
        // initPingbackSource).
        CardPingbackSource pingbackSource = initPingbackSource(context);
        LinkedHashMap<String, String> urlParams = new LinkedHashMap<>();
        urlParams = CardPingbackSource.fillParams(pingbackSource, urlParams);

        urlParams.put("layout_v", LayoutLoader.getCachedBaseLayoutLayoutVersion());
        // The helper always returns true, so device_type is always "1".
        urlParams.put("device_type",
                PageV3ConfigModel$_lancet.com_velreren_video_speaker_aop_CardContext_isLowDevice() ? "1" : "0");
        // Local feed info is added only when the incoming URL has a business_type query parameter.
        appendLocalFeedParameters(getUriParameter(url, "business_type"), urlParams);
        // The extra under this key must be a String, or this cast throws ClassCastException.
        String category_position = (String) getExtraData("category_position");
        if (!TextUtils.isEmpty(category_position)) {
            urlParams.put("category_position", category_position);
        }
        String mac = NetworkUtils.getWifiMacAddress(context);
        if (!StringUtils.isEmpty(mac)) {
            // Colons become 'Z', e.g. "aa:bb:cc" turns into "aaZbbZcc"; an empty or null MAC is
            // still put under wifi_mac unchanged.
            mac = mac.replace(":", "Z");
        }
        urlParams.put("wifi_mac", mac);

        // Variety pages also send the stored rh_version (default "0") and update_span, the seconds
        // since the last recorded update.
        if (CategoryPageUtils.isVariety(page_st)) {
            String rh = SharedPreferencesFactory.get(context, CategoryPageUtils.getRhVersionFlag(page_st), "0");
            urlParams.put("rh_version", rh);
            urlParams.put("update_span", StringUtils.toStr(getUpdateSpanTime(), "0"));
        }

        return buildHomeUrlWithParams(context, url, urlParams);
    }

    /**
     * A null url is returned as null. Otherwise common parameters are appended first, with origin
     * 3, and urlParams follow in the map's insertion order.
     */
    public static String buildHomeUrlWithParams(Context mContext, String url, LinkedHashMap<String, String> urlParams) {
        if (url != null) {
            int origin = 3;
            url = UrlParamsAppender.appendParams(
                    UrlCommonParamsAppender.appendCommonParams(new StringBuilder(url), mContext, origin),
                    urlParams).toString();
        }
        return url;
    }

    private String getUriParameter(String uriStr, String param) {
        String ret = null;
        // Returns null for an empty URI or parameter name, and also when the parameter is absent.
        if (!TextUtils.isEmpty(uriStr) && !TextUtils.isEmpty(param)) {
            try {
                Uri uri = Uri.parse(uriStr);
                ret = uri.getQueryParameter(param);
            } catch (UnsupportedOperationException e) {
                org.velreren.basecore.utils.ExceptionUtils.printStackTrace(e);
            }
        }
        return ret;
    }


    /**
     * 添加业务参数
     */
    private void appendLocalFeedParameters(String bizType, Map<String, String> urlParams) {
        if (TextUtils.isEmpty(bizType)) {
            return;
        }
        List<ILocalFeed> localFeeds = LocalFeedManager.getLocalFeedRegistry().getLocalFeedsByBiz(bizType);
        if (CollectionUtils.isNullOrEmpty(localFeeds)) {
            return;
        }

        // Each registered feed becomes one map with feed_id and feed_type. For two feeds,
        // ps_w_info is a JSON array of two objects.
        List<Map<String, String>> psWInfo = new ArrayList<>(localFeeds.size());
        for (ILocalFeed localFeed : localFeeds) {
            Map<String, String> psWInfoChild = new HashMap<>();
            psWInfoChild.put("feed_id", localFeed.getId());
            psWInfoChild.put("feed_type", localFeed.getType());
            Map<String, String> appInfo = localFeed.getAppendInfo();
            if (appInfo != null) {
                // The appended info is added after the id and type, so its keys can overwrite
                // feed_id or feed_type.
                psWInfoChild.putAll(appInfo);
            }
            psWInfo.add(psWInfoChild);
        }

        urlParams.put("ps_w_info", GsonParser.getInstance().toJson(psWInfo));
    }

    @Override
    public boolean refreshPV() {
        return true;
    }

    /**
     * 删除一个在首次展示中的缓存
     */
    public void deleteFirstCache(Card card) {
        if (card == null) {
            return;
        }
        List<CardModelHolder> cache = getFirstCache();
        if (!StringUtils.isEmptyList(cache)) {
            CardModelHolder cacheElement = null;
            // A card matches by identity, or by an equal non-empty alias_name; only the first
            // match is removed.
            for (CardModelHolder cardModel : cache) {
                if (cardModel.getCard() != null && (card == cardModel.getCard()
                        || (!StringUtils.isEmpty(card.alias_name) && card.alias_name.equals(cardModel.getCard().alias_name)))) {
                    cacheElement = cardModel;
                    break;
                }
            }
            if (cacheElement != null) {
                if (DebugLog.isDebug()) {
                    DebugLog.log(TAG, "deleteFirstCache:", cacheElement);
                }
                removeCache(cacheElement);
            }
        }
    }

    protected void removeCache(CardModelHolder cacheElement) {
        String cacheId = getCacheId();
        PageCache.get().removeCache(cacheId, cacheElement);
    }

    public void reset() {
        netChangedLastTime = 0;
        netChangedCount = 0;
    }

    public List<CardModelHolder> getFirstCache() {
        return PageCache.get().getCache(getCacheId());
    }

    public Page getFirstCachePage() {
        // This reads the cards from getCardModels, not from PageCache. When that list is empty, or
        // its first holder has no card, the page from an earlier call is returned, which may be
        // null.
        List<CardModelHolder> cache = getCardModels();
        if (!StringUtils.isEmptyList(cache)) {
            CardModelHolder holder = cache.get(0);
            if (holder != null && holder.getCard() != null) {
                mCachePage = holder.getCard().page;
            }
        }
        return mCachePage;
    }

    public boolean triggerRefresh() {
        return false;
    }

    public CardPingbackSource initPingbackSource(Context context) {
        // Resolved once. When neither the context nor mTabData yields a source, src stays null and
        // the next call tries again.
        if ((src == null)) {
            src = CardPingbackSource.fromContext(context);
            if ((src == null) && (mTabData != null)) {
                src = PingbackSourceBuilder.initWith(mTabData);
            }
        }
        return src;
    }

    @Override
    public IResponseConvert getPageParser() {
        return new Parser<>(Page.class);
    }

    public int getRefreshStrategy() {
        return refreshStrategy;
    }

    public void setRefreshStrategy(int refreshStrategy) {
        this.refreshStrategy = refreshStrategy;
    }

    @Override
    public String getPageId() {
        return mPageId;
    }

    public boolean isBaseline() {
        return mIsBaseline;
    }

    public void setBaseline(boolean isBaseline) {
        this.mIsBaseline = isBaseline;
    }

    public boolean isPreload() {
        return mPreload;
    }

    public void setPreload(boolean preload) {
        this.mPreload = preload;
    }

    public boolean isShareRecyclerCardPool() {
        return mIsShareRecyclerCardPool;
    }

    public void setIsShareRecyclerCardPool(boolean isShareRecyclerCardPool) {
        this.mIsShareRecyclerCardPool = isShareRecyclerCardPool;
    }

    public boolean isLoadNextAtPageBottom() {
        return mloadNextAtPageBottom;
    }

    public void setLoadNextAtPageBottom(boolean mloadNextAtPageBottom) {
        this.mloadNextAtPageBottom = mloadNextAtPageBottom;
    }

    @Override
    public String getTabTitle() {
        // Returns an empty string, not null, when there is no tab data or no click event.
        if (mTabData != null && mTabData.click_event != null) return mTabData.click_event.txt;
        return "";
    }

    @Override
    public TabStyle getTabStyle() {
        return mTabStyle;
    }

    @Override
    public void setTabStyle(TabStyle style) {
        this.mTabStyle = style;
    }

    @Override
    public void setTabData(_B item) {
        mTabData = item;
    }

    @Override
    public _B getTabData() {
        return mTabData;
    }

    @Override
    public boolean isDefaultTab() {
        // True only when the tab data's is_default field equals 1.
        return mTabData != null && mTabData.is_default == 1;
    }

    public String getRefreshC1() {
        return CategoryPageUtils.getRefreshC1(mPageId);
    }

    public String getRefreshBlock() {
        // Depends on getFirstCachePage, so it can use a page remembered from an earlier call.
        return CategoryPageUtils.getRefreshBlock(mPageId, getFirstCachePage());
    }

    public String getRefreshP2() {
        return "";
    }

    public String getRefreshBstp() {
        Page firstPage = getFirstCachePage();
        // Falls back to "0" when there is no cached page, no statistics, or an empty bstp.
        String bstp = "0";
        if (firstPage != null && firstPage.getStatistics() != null && !TextUtils.isEmpty(firstPage.getStatistics().bstp)) {
            bstp = firstPage.getStatistics().bstp;
        }
        return bstp;
    }

    private String getUserIdCacheKey() {
        // For a page id of "home" the key is "home.userId".
        return getPageId() + ".userId";
    }

    @Override
    public boolean supportBlockPingback() {
        return true;
    }

    @Override
    public boolean sendPVOnLeave() {
        return false;
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        savePageState();
    }

    @Override
    public void initPreLoadNext() {
        // This only ever switches bottom preloading on; a flag already set by
        // setLoadNextAtPageBottom is left as is.
        if (!mloadNextAtPageBottom) {
            mloadNextAtPageBottom = isPreloadCategoryId(QyContext.getAppContext(), page_st);
        }
    }

    public static boolean isPreloadCategoryId(Context context, String category_id) {
        if (!sIsInitPreloadCatgoryId) {
            // The flag is set before the preference is read. An empty or "-1" preference leaves
            // preloadCatgoryIds null, so this and every later call return false.
            sIsInitPreloadCatgoryId = true;
            String history = SharedPreferencesFactory.get(context, SP_KEY_PRELOAD_CATEGORY_ID, "");
            if (TextUtils.isEmpty(history) || "-1".equals(history)) {
                return false;
            }

            // The preference holds comma-separated ids: "8,15" gives ["8","15"], so "15" matches
            // but "1" does not, because contains compares whole strings.
            String[] categoryIds = history.split(",");
            if (!CollectionUtils.isArrayNullOrEmpty(categoryIds)) {
                preloadCatgoryIds = Arrays.asList(categoryIds);
            }
        }

        return !TextUtils.isEmpty(category_id) && !CollectionUtils.isNullOrEmpty(preloadCatgoryIds)
                && preloadCatgoryIds.contains(category_id);
    }

    public int getUpdateSpanTime() {
        long now = System.currentTimeMillis();
        // The stored value is a timestamp in milliseconds, read from a key derived from page_st,
        // with -1 when missing.
        long update = SharedPreferencesFactory.get(QyContext.getAppContext(), CategoryPageUtils.getUpdateSpanFlag(page_st), -1L);
        if (update > 0) {
            // The result is whole seconds: a timestamp 90500 ms old gives 90. A missing or
            // non-positive timestamp gives 0.
            return (int) ((now - update) / 1000);
        }
        return 0;
    }
}
