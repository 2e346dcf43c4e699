/*
 * Holds shared in-memory page data reached through get(): a size-bounded LRU map of card lists
 * keyed by URL, an unbounded permanent map, per-URL cache times, a small string store, a set of
 * visible feed ids, and two plain lists of hot card holders and pages. Lists are stored and handed
 * out by reference, so a caller that edits a returned list edits the cached one, and
 * replaceByAliasName depends on this. Many accessors ignore an empty URL or key.
 */
package org.velreren.basecard.v3.page;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.iqiyi.device.grading.DeviceGrading;
import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecard.v3.data.Page;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PageCache {
    private static final int MAX_DEFAULT_PAGE_COUNT = 8;
    private static final int MIN_DEFAULT_PAGE_COUNT = 3;
    private static final String TAG = "PageCache";

    private Map<String, Long> mCacheTimeMap;
    /**
     * Bounded by entry count from getPageCacheSize; once the limit is passed the least recently
     * used URL is dropped.
     */
    private LruCache<String, List> mCacheData;
    /**
     * Has no size bound and no eviction; whole entries are only replaced, never removed.
     */
    private LinkedHashMap<String, List> mPermanentCacheData;
    private Map<String, String> mTextCache;
    private Set<String> mVisibleCardFeedIds;

    private List<CardModelHolder> mHotCacheData;
    private List<Page> mHotCachePage;

    /**
     * Created eagerly at class load; get() returns this instance, though the public constructor
     * still allows separate ones.
     */
    private static PageCache sInstance = new PageCache();

    public PageCache() {
        mCacheData = new LruCache<>(getPageCacheSize());
        mHotCacheData = new ArrayList<>();
        mHotCachePage = new ArrayList<>();

        mPermanentCacheData = new LinkedHashMap<>();
        mCacheTimeMap = new ConcurrentHashMap<>();
        mTextCache = new HashMap<>();
        mVisibleCardFeedIds = new HashSet<>();
    }

    public static PageCache get() {
        return sInstance;
    }

    private int getPageCacheSize() {
        // Reads the "main-page-cache" value from the device-grading "memory" config, passing 8 as
        // the default.
        return DeviceGrading.getConfig("memory").valueInt("main-page-cache", MAX_DEFAULT_PAGE_COUNT);
    }

    /**
     * Shallow copy into a new ArrayList so later adds or removes on either list leave the other
     * alone; null input gives null, not an empty list.
     */
    public static <T> ArrayList<T> wrapArrayList(List<T> value) {
        return value != null ? new ArrayList<>(value) : null;
    }

    public void addCommonCache(List<CardModelHolder> cacheData) {
        mHotCacheData.addAll(cacheData);
    }

    public void addCommonPageCache(Page cacheData) {
        mHotCachePage.add(cacheData);
    }

    public void addVisibleCardFeedIds(String feedId) {
        mVisibleCardFeedIds.add(feedId);
    }

    public void clearCache() {
        if (mCacheData != null) {
            // Empties only the LRU map; permanent entries, times, text and the hot lists stay.
            mCacheData.evictAll();
        }
    }

    public void clearCommonCache() {
        mHotCacheData.clear();
    }

    public void clearCommonPageCache() {
        mHotCachePage.clear();
    }

    public <T> List<T> getCache(String url) {
        List<T> result = null;
        if (!TextUtils.isEmpty(url)) {
            result = (List<T>) mCacheData.get(url);
        }
        return result;
    }

    public long getCacheTime(String url) {
        // -1 means an empty URL or one with no recorded time.
        long result = -1;
        if (!TextUtils.isEmpty(url)) {
            Long value = mCacheTimeMap.get(url);
            if (value != null) {
                result = value;
            }
        }
        return result;
    }

    public List<CardModelHolder> getCommonCache() {
        // Returns the live list, so changes made by the caller change the cache.
        return mHotCacheData;
    }

    public List<Page> getCommonPageCache() {
        return mHotCachePage;
    }

    public List getPermanentCache(String url) {
        List result = null;
        if (!TextUtils.isEmpty(url)) {
            result = mPermanentCacheData.get(url);
        }
        return result;
    }

    public String getTextCache(String key, String defaultValue) {
        // A key stored with null text returns null, not defaultValue, because presence is tested
        // with containsKey.
        if (TextUtils.isEmpty(key) || !mTextCache.containsKey(key)) {
            return defaultValue;
        }
        return mTextCache.get(key);
    }

    public Set<String> getVisibleCardFeedIds() {
        return mVisibleCardFeedIds;
    }

    public void putCache(String url, List t) {
        if (!TextUtils.isEmpty(url)) {
            mCacheData.put(url, t);
        }
    }

    public void putPermanentCache(String url, List t) {
        mPermanentCacheData.put(url, t);
    }

    public void removeCache(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCacheData.remove(url);
        }
    }

    public <T> void removeCache(String url, T t) {
        // Removes the first element equal to t from the cached list in place; the URL entry itself
        // stays.
        List value = mCacheData.get(url);
        if (value != null && value.size() > 0) {
            value.remove(t);
        }
    }

    public void removeCommonCache(CardModelHolder ch) {
        if (mHotCacheData != null && mHotCacheData.size() > 0) {
            mHotCacheData.remove(ch);
        }
    }

    public void removePrefixCache(String prefixUrl) {
        // Loops over a snapshot copy so removing keys from the live cache does not disturb the
        // iteration.
        Map<String, List> cacheMap = mCacheData.snapshot();
        if (cacheMap.size() > 0) {
            for (String key : cacheMap.keySet()) {
                 if (!TextUtils.isEmpty(key) && key.startsWith(prefixUrl)) {
                      DebugLog.log(TAG, "removePrefixCache ", key);
                      mCacheData.remove(key);
                 }
            }
        }
    }

    public void removePremanentCache(String url, CardModelHolder ch) {
        if (url != null && ch != null) {
            List value = mPermanentCacheData.get(url);
            if (value != null && value.size() > 0) {
                value.remove(ch);
            }
        }
    }

    /**
     * 按照别名替换数据
     */
    public void replaceByAliasName(String key, String aliasName, List<CardModelHolder> datas) {
        if (StringUtils.isEmpty(aliasName)) {
            return;
        }
        // The cached list comes back by reference, so the removal and insertion below change it
        // directly.
        List list = getCache(key);
        int pos = -1;
        CardModelHolder removeCardModelHolder = null;
        if (!StringUtils.isEmptyList(list)) {
            // Only the first holder whose card alias matches is replaced: with [A, B, C] and B
            // matching, B is removed giving [A, C], then datas [X, Y] go in at index 1 giving [A,
            // X, Y, C].
            for (int i = 0; i < list.size(); i++) {
                CardModelHolder cardModelHolder = (CardModelHolder) list.get(i);
                if (cardModelHolder.getCard() != null && aliasName.equals(cardModelHolder.getCard().alias_name)) {
                    removeCardModelHolder = cardModelHolder;
                    pos = i;
                    break;
                }
            }
            if (removeCardModelHolder != null) {
                removeCache(key, removeCardModelHolder);
            }
        }
        // With no match pos stays -1 and nothing is added; with empty datas the matched holder is
        // still removed.
        if (pos >= 0 && !CollectionUtils.isNullOrEmpty(datas)) {
            list.addAll(pos, datas);
        }
    }

    public void setCacheTime(String url, long time) {
        if (!TextUtils.isEmpty(url)) {
            mCacheTimeMap.put(url, time);
        }
    }

    public void setTextCache(String key, String text) {
        if (!TextUtils.isEmpty(key)) {
            mTextCache.put(key, text);
        }
    }
}
