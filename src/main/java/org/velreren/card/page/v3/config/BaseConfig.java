/*
 * Base configuration for card pages: it holds the refresh and next URLs, a page type and an extras
 * Bundle of keyed settings. It also supplies overridable hooks for URL choice, parsers, data
 * sources, request parameters, prefetch thresholds, views and pingback. It is passed around as a
 * Parcelable that writes only the URLs, type and extras, so the helper, observer, request tags and
 * counters start fresh after unparceling. setPageHelper wires the helper and derives the observer,
 * and cancelRequests cancels every tag in requestTags before clearData drops the helper.
 * tryNetChanged throttles network-change handling with its own counters.
 */
package org.velreren.card.page.v3.config;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import com.iqiyi.card.pingback.PingbackConfig;
import com.iqiyi.card.pingback.getter.DefaultPingbackPageGetter;
import com.iqiyi.card.pingback.getter.PingbackPageGetter;
import com.velreren.baselib.utils.StringUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.analytics.collector.card.base.CardShowCollector;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.viewmodel.CardModel;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.event.IEventListener;
import org.velreren.basecard.v3.parser.gson.Parser;
import org.velreren.basecard.v3.viewmodel.row.LogoFootRowModel;
import org.velreren.basecore.widget.ptr.widget.PtrSimpleRecyclerView;
import org.velreren.card.page.v3.data.DataSource;
import org.velreren.card.page.v3.data.PageData;
import org.velreren.card.page.v3.data.PageRefreshManager;
import org.velreren.card.page.v3.data.PageRequest;
import org.velreren.card.page.v3.helper.CloudRecordSubscriber;
import org.velreren.card.page.v3.helper.PageRefreshSubscriber;
import org.velreren.card.page.v3.observable.BaseWrapperPageObserver;
import org.velreren.net.HttpManager;

public abstract class BaseConfig implements Parcelable, PingbackConfig {
    protected String refreshUrl;
    protected String nextUrl;
    /**
     * Settings read by key (page_st, page_t, rpage, KEY_PAGE_ID, KEY_CATEGORY_POSITION,
     * is_out_channel, KEY_HAS_FOOT_MODEL); this is the only settings store written to the parcel.
     */
    protected Bundle extras = new Bundle();
    private int pageType;
    /**
     * Parcelable ignores the transient keyword; this field and the observer are kept out of the
     * parcel only because writeToParcel does not write them.
     */
    private transient PageRefreshSubscriber pageHelper;
    private transient BaseWrapperPageObserver pageObserver;
    /**
     * Copy-on-write, so the iterator in cancelRequests walks a snapshot and tags added or cleared
     * meanwhile cause no ConcurrentModificationException.
     */
    private List<String> requestTags = new CopyOnWriteArrayList<>();
    private boolean prefetchEnabled = true;
    /**
     * Epoch milliseconds of the last change, paired with netChangedCount, which scales the
     * throttle window in tryNetChanged; reset() zeroes both.
     */
    private long netChangedLastTime = 0l;
    private int netChangedCount = 0;
    private boolean mEnableDurationPingback = false;

    public BaseConfig() {
    }

    /**
     * Reads in the same order that writeToParcel writes: refresh URL, next URL, page type, then
     * extras with this class's loader. Any change to one order must be mirrored in the other.
     */
    public BaseConfig(Parcel in) {
        this.refreshUrl = in.readString();
        this.nextUrl = in.readString();
        this.pageType = in.readInt();
        this.extras = in.readBundle(this.getClass().getClassLoader());
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    @Override
    public boolean isPingbackSupported() {
        return true;
    }

    /**
     * Falls back to position 0 when no arguments are given or the insert_pos key is absent.
     */
    public int getInsertPos(Bundle arguments) {
        if (arguments != null) {
            int pos = arguments.getInt("insert_pos", 0);
            return pos;
        }
        return 0;
    }

    /**
     * A non-empty custom_url in the arguments wins over both stored URLs. Otherwise a load-more
     * request gets nextUrl and any other request gets refreshUrl; for example, an empty custom_url
     * with isLoadMore true returns getNextUrl().
     */
    public String resolveUrl(PageRequest request, Bundle arguments) {
        if (arguments != null) {
            String url = arguments.getString("custom_url");
            if (!TextUtils.isEmpty(url)) {
                return url;
            }
        }
        return request.isLoadMore() ? getNextUrl() : getRefreshUrl();
    }

    public Parser<Page> createPageParser(PageData.Params params) {
        return new org.velreren.android.card.v3.parser.CardPageParser<>(Page.class, params);
    }

    public DataSource createDataSource(PageData data) {
        return new org.velreren.card.page.v3.data.DefaultDataSource(data);
    }

    /**
     * Each call rebuilds the observer through createPageObserver, which returns null here, so
     * getPageObserver stays null unless a subclass overrides that hook.
     */
    public void setPageHelper(PageRefreshSubscriber pageHelper) {
        this.pageHelper = pageHelper;
        this.pageObserver = createPageObserver(pageHelper);
    }

    public boolean handleErrorView(View errorView, Exception e) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CardV3Config", "errorView=", errorView, ",errorInfo=", e);
        }
        return false;
    }

    public boolean handlePullRefresh(PtrSimpleRecyclerView ptr) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CardV3Config", "ptr=", ptr);
        }
        return false;
    }

    public boolean needsRefresh(CloudRecordSubscriber helper) {
        // Refreshes only a visible page whose adapter is empty or whose current refresh URL
        // PageRefreshManager flags as needing a refresh.
        return helper.isPageVisible() && (helper.isAdapterEmpty() || PageRefreshManager.getInstance().needRefresh(getRefreshUrl()));
    }

    public boolean shouldPrefetch(CloudRecordSubscriber helper, int firstVisibleItemPosition) {
        // With the default threshold of 6, a visible page whose first visible item is at position
        // 5 prefetches and one at position 6 does not.
        return prefetchEnabled && helper.isPageVisible() && firstVisibleItemPosition < getPrefetchThreshold();
    }

    public int getPrefetchThreshold() {
        return 6;
    }

    public Map<String, String> buildParams(PageData.Params res) {
        // Starts from the common parameters for the request context and base URL, and adds
        // category_position only when the extras hold a non-empty value for it.
        Map<String, String> requestParams = org.velreren.card.page.v3.utils.RequestParamsUtils.getCommonParams(res.context, res.baseUrl);
        String categoryPosition = getCategoryPosition();
        if (!TextUtils.isEmpty(categoryPosition)) {
            requestParams.put("category_position", categoryPosition);
        }
        return requestParams;
    }

    protected BaseWrapperPageObserver createPageObserver(PageRefreshSubscriber helper) {
        return null;
    }


    public boolean shouldPrefetchMore(CloudRecordSubscriber helper, int lastVisibleItemPosition) {
        // Uses the same gate as shouldPrefetch, but checks the last visible position against
        // getLoadMoreThreshold. For example, position 2 passes with the default of 3 and position
        // 3 does not.
        return prefetchEnabled && helper.isPageVisible() && lastVisibleItemPosition < getLoadMoreThreshold();
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public int getPageType() {
        return pageType;
    }

    public String getPageSt() {
        return extras.getString("page_st");
    }

    public boolean isLoadable() {
        return true;
    }

    public String getCategoryPosition() {
        return extras.getString("KEY_CATEGORY_POSITION");
    }

    public BaseWrapperPageObserver getPageObserver() {
        return pageObserver;
    }

    public void cancelRequests() {
        // Cancels each tag at the HTTP layer, then clearData empties the list and drops the page
        // helper. getPageHelper then returns null until setPageHelper runs again.
        Iterator<String> ite = requestTags.iterator();
        while (ite.hasNext()) {
            HttpManager.getInstance().cancelRequestByTag(ite.next());
        }
        clearData();
    }

    public int getLoadMoreThreshold() {
        return 3;
    }

    public boolean isOutChannelPage() {
        return isOutChannel();
    }

    public IEventListener createEventListener() {
        return null;
    }

    public int getHeaderCount() {
        return 0;
    }

    public List<String> getRequestTags() {
        return requestTags;
    }

    public LinkedHashMap<String, String> createExtraParams(PageData.Params req) {
        return null;
    }

    public void clearData() {
        requestTags.clear();
        pageHelper = null;
    }

    public CardShowCollector createCardShowCollector() {
        // Both collectors and the pingback getter are built from whatever helper is currently set,
        // which is null before setPageHelper and after clearData.
        return new org.velreren.card.page.v3.collector.PageCardShowCollector(getPageHelper());
    }

    public CardModel createFootModel() {
        return new LogoFootRowModel(false);
    }

    public PingbackPageGetter createPingbackPageGetter() {
        return new DefaultPingbackPageGetter(getPageHelper());
    }

    public String getBaseUrl(PageData.Params res) {
        return res.baseUrl;
    }

    public org.velreren.card.page.v3.helper.PageHelper getPageHelper() {
        return pageHelper;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void putExtra(String key, String value) {
        extras.putString(key, value);
    }

    public boolean handleLoadView(View loadingView) {
        if (DebugLog.isDebug()) {
            DebugLog.log("CardV3Config", "loadView=", loadingView);
        }
        return false;
    }

    public int getErrorLayoutId() {
        return 0;
    }

    public int getLoadingLayoutId() {
        return 0;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public String getPageId() {
        return extras.getString("KEY_PAGE_ID");
    }

    public String getPageRpage() {
        // Returns the first non-empty value of rpage and the page id, else joins page_t and
        // page_st with a dot. For example, with no rpage or id, page_t "a" and page_st "b" give
        // "a.b".
        if (!StringUtils.isEmpty(getRpage())) {
            return getRpage();
        }
        if (!StringUtils.isEmpty(getPageId())) {
            return getPageId();
        }
        return this.getPageT() + "." + this.getPageSt();
    }

    public String getPageT() { return extras.getString("page_t");}

    @Override
    public String getRpage() {
        return getStringExtra("rpage");
    }

    public String getStringExtra(String key) {
        return extras.getString(key);
    }

    public boolean hasFootModel() {
        return extras.getBoolean("KEY_HAS_FOOT_MODEL");
    }

    public boolean hasNext() {
        // True only while nextUrl is non-empty, so setNextUrl with an empty value makes this
        // false.
        return !StringUtils.isEmpty(nextUrl);
    }

    @Override
    public boolean isDurationPingbackEnabled() {
        return mEnableDurationPingback;
    }

    public boolean isOutChannel() {
        return extras.getBoolean("is_out_channel", false);
    }

    public void reset() {
        // Clears only the throttle state used by tryNetChanged; URLs, extras and tags are kept.
        netChangedLastTime = 0l;
        netChangedCount = 0;
    }

    public void setDurationPingbackEnabled(boolean durationPingbackEnabled) {
        mEnableDurationPingback = durationPingbackEnabled;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public void setRpage(String rpage) {
        putExtra("rpage", rpage);
    }

    @Override
    public boolean supportBlockPingback() {
        return false;
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append("title=").append(getPageId()).append(";")
                .append("refreshUrl=").append(refreshUrl).append(";")
                .append("nextUrl=").append(nextUrl).append(";")
                .toString();
    }

    // 网络变化节流：距上次变化超过 netChangedCount * 10 秒才返回 true
    public boolean tryNetChanged() {
        long now = System.currentTimeMillis();
        // Math.abs means a clock set backwards still yields a positive gap. With a count of 2 the
        // window is 20 seconds, so a change 25 seconds after the last one passes.
        boolean before = Math.abs(now - netChangedLastTime) > (netChangedCount * 10000l);
        // The timestamp moves on every call, passing or not, so changes that keep arriving inside
        // the window keep failing.
        netChangedLastTime = now;
        netChangedCount++;
        // Trace from a fresh state: the first call passes against a zero window and the count
        // becomes 1, and a second call within 10 seconds fails, making it 2. A third call after 25
        // seconds passes, the count becomes 3 and resets to 0. Repeated failures push the count
        // past 5, where it drops back to 1, so the window never exceeds 50 seconds.
        if (before && netChangedCount > 2) {
            netChangedCount = 0;
        } else if (netChangedCount > 5) {
            netChangedCount = 1;
        }
        return before;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor. Fields other than these four, such as
        // request tags, counters, prefetchEnabled and the duration pingback flag, come back as
        // defaults on the receiving side.
        dest.writeString(this.refreshUrl);
        dest.writeString(this.nextUrl);
        dest.writeInt(this.pageType);
        dest.writeBundle(this.extras);
    }
}
