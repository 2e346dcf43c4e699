/*
 * Loads and shows splash ads from ad-network SDKs for the boot screen. loadAd picks the first
 * app-download item of the first slot and hands it to SplashAdLoadHandler. On success the ad goes
 * into showingAds, an impression listener is attached, and ResultCallback receives a status plus a
 * per-adnType message. Separately, cacheSplashAd prefetches an ad and records a pingback entry;
 * useCachedAds later consumes both maps to show a cached ad or disable items, then clears them.
 * clearSplashAds releases every ad in showingAds.
 */
package ad.union;

import android.text.TextUtils;

import com.norvabex.ads.AdsClient;
import com.norvabex.ads.AdsCallback;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ads.tunnel.AdRequestConfig;
import ads.tunnel.AdsUtils;
import ads.tunnel.CupidLog;

import ad.tracking.PingbackSender;

import adn.AdInfo;
import adn.AdLoader;
import adn.AdnLoaderProvider;
import adn.NativeAdData;

import constant.AdEvent2;
import constant.AdnKey;

import ads.creative.AdGroup;
import ads.creative.AdItem;
import ads.creative.AdResponse;

public class SplashAdManager {

    private static volatile SplashAdManager instance;

    /**
     * One loader per adnType, created on first use in cacheSplashAd and reused for later
     * prefetches.
     */
    private final Map<Integer, AdLoader> adnLoaders = new ConcurrentHashMap<Integer, AdLoader>(0);
    /**
     * Keyed by the item's order index; entries stay until clearSplashAds releases them.
     */
    private final Map<Integer, NativeAdData> showingAds = new ConcurrentHashMap<Integer, NativeAdData>(0); // 已加载的广告
    /**
     * cacheSplashAd writes this under its adId argument, and useCachedAds reads it by
     * item.getAdnCodeId(). A prefetched ad is found only when the two strings match.
     */
    private final Map<String, NativeAdData> cachedAdsByCode = new ConcurrentHashMap<String, NativeAdData>(0);
    /**
     * Outcome of each cacheSplashAd load, keyed by its adId. useCachedAds reads it by codeId,
     * flushes it as pingbacks, then clears it.
     */
    private final Map<String, Map<String, String>> pingbackInfo = new ConcurrentHashMap<String, Map<String, String>>(0);
    /**
     * Filled by registerListener and notified with event 1 when the ad with that adid reports an
     * impression.
     */
    private final Map<Integer, AdsCallback> adListeners = new ConcurrentHashMap<Integer, AdsCallback>(0);


    /**
     * Status codes passed to ResultCallback.onResult.
     */
    public static int RESULT_FAILED = 1;
    public static int RESULT_SUCCESS = 0;
    public static int RESULT_EMPTY = 2;
    /** Some of the ads loaded: counted as a success by the boot screen loader; loadAd reports none. */
    public static int RESULT_PARTIAL = 3;

    private SplashAdManager() {

    }

    /**
     * customInfo gets a trailing ";" only when result is non-empty; a null or empty result is
     * stored unchanged. A later call for the same id replaces the earlier entry.
     */
    private void recordPingback(String id, String result, String msg) {
        Map<String, String> map = new HashMap<String, String>(2);
        map.put("customInfo", TextUtils.isEmpty(result) ? result : (result + ";"));
        map.put("errorMessage", msg);
        pingbackInfo.put(id, map);
    }

    /**
     * Finds the slot through AdsUtils.clearLowestByte(adid) and returns its value; onLoadError
     * uses it to choose between RESULT_EMPTY and RESULT_FAILED.
     */
    private int getSlotValue(AdResponse response, int adid) {
        AdGroup slot = response.getSlotById(AdsUtils.clearLowestByte(adid));
        return slot.getValue();
    }

    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (SplashAdManager.class) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Loads the single chosen item through SplashAdLoadHandler. Both outcomes call the callback
     * with a map from the item's dspType to a message, then report an "adnSdk" pingback.
     */
    private void requestSplashAd(final AdsClient client, final AdRequestConfig config,
                                 final AdResponse response,
                                 final AdItem item,
                                 final Map<String, Object> pcList,
                                 final long bootTimeout,
                                 final ResultCallback callback) {
        final int adid = item.getOrderIndex();
        new SplashAdLoadHandler(item, pcList, bootTimeout, new SplashAdLoadHandler.SplashAdLoadCallback() {
            /**
             * 加载成功
             */
            @Override
            public void onLoadSuccess(NativeAdData nativeAdData, Map<String, String> result) {
                showingAds.put(adid, nativeAdData);
                showAd(nativeAdData, client, adid);
                HashMap<Integer, String> resMap = new HashMap<>();
                resMap.put(item.getDspType(), "errCode:success");
                callback.onResult(RESULT_SUCCESS, resMap);
                PingbackSender.getInstance().reportAdn("adnSdk", item, config, result);
            }

            @Override
            public void onLoadError(Map<String, String> result) {
                // Example: a slot value of 0 gives RESULT_EMPTY, while a value of 1 gives
                // RESULT_FAILED with the handler's errorMessage.
                int value = getSlotValue(response, adid);
                HashMap<Integer, String> resMap = new HashMap<>();
                resMap.put(item.getDspType(), result.get("errorMessage"));
                if (value <= 0) {
                    callback.onResult(RESULT_EMPTY, resMap);
                } else {
                    callback.onResult(RESULT_FAILED, resMap);
                }
                PingbackSender.getInstance().reportAdn("adnSdk", item, config, result);
            }
        });
    }

    /**
     * On every onAdShow, tells the client about an impression with the adn-impression key set to
     * "1", then notifies any listener registered for adid.
     */
    private void showAd(final NativeAdData nativeAdData, final AdsClient client, final int adid) {
        nativeAdData.setShowListener(new NativeAdData.SplashAdShowListener() {
            @Override
            public void onAdShow() {
                CupidLog.debug("adn show(): adid:" + adid);

                Map<String, Object> adEventParam = new HashMap<>(1);
                String adnIm = AdnKey.KEY_ADN_IMPRESSION_CALLBACK.getKey();
                adEventParam.put(adnIm, "1");
                client.onAdEvent(adid, AdEvent2.AD_EVENT_IMPRESSION, adEventParam);
                AdsCallback adListener = adListeners.get(adid);
                if (adListener != null) {
                    adListener.onEvent(adid, 1, null);
                }
            }
        });
    }

    /**
     * Each early exit reports RESULT_FAILED with a null map. Only the first slot is used. Example:
     * items [N, D1, D2], where D marks app-download items, request D1 and disable D2, leaving N
     * untouched.
     */
    public void loadAd(final AdsClient client,
                       final AdRequestConfig config,
                       final AdResponse response,
                       final Map<String, Object> param,
                       final long bootTimeout,
                       final ResultCallback callback) {
        List<AdGroup> slots = response.getSlots();
        if (slots == null || slots.size() <= 0) {
            callback.onResult(RESULT_FAILED, null);
            return;
        }

        AdGroup slot = slots.get(0);
        if (!slot.isAvailable()) {
            callback.onResult(RESULT_FAILED, null);
            return;
        }
        List<AdItem> items = slot.getAdItems();
        if (items == null || items.size() == 0) {
            callback.onResult(RESULT_FAILED, null);
            return;
        }

        AdItem item = null;
        for (AdItem it : items) {
            if (!it.isAppDownloadType()) {
                continue;
            }

            if (item == null) {
                item = it;
            } else {
                it.setDisabled(true);// 只展示第一个应用下载类型的
            }
        }

        if (item == null) {
            callback.onResult(RESULT_FAILED, null);
            return;
        }

        requestSplashAd(client, config, response, item, param, bootTimeout, callback);
    }

    /**
     * 释放并清除已加载的广告
     */
    public void clearSplashAds() {
        CupidLog.debug("clearQiSplashAds()");
        Iterator<Map.Entry<Integer, NativeAdData>> iterator = showingAds.entrySet().iterator();
        while (iterator.hasNext()) {
            NativeAdData adData = iterator.next().getValue();
            adData.release();
            iterator.remove();
        }
    }

    /**
     * !!!在开屏有没有广告的情况下都会调用
     */
    public interface ResultCallback {
        /**
         * resultMap: <adnType,error_msg>
         */
        void onResult(int result, Map<Integer, String> resultMap);
    }

    /**
     * Returns true only when at least one item was disabled and none is showable; non-download
     * items count as showable. Example: a single download item of dspType 8 with nothing cached is
     * disabled and the method returns true; adding a non-download item makes it return false.
     * Items of other dspTypes are always disabled.
     */
    public boolean useCachedAds(AdResponse response, AdsClient client, HashMap<Integer, String> resMap) {
        List<AdGroup> slots = response.getSlots();
        if (slots != null && slots.size() > 0) {
            AdGroup slot = slots.get(0);
            // 是否有被标记的广告
            boolean hasFlagged = false;
            // 是否有非应用下载类型或命中缓存的广告
            boolean hasShowable = false;
            List<AdItem> items = slot.getAdItems();
            for (AdItem item : items) {
                if (!item.isAppDownloadType()) {
                    hasShowable = true;
                    continue;
                }

                // 目前只支持 adnType 为 8 和 4 的广告
                if ((item.getDspType() == 8) || item.getDspType() == 4) {
                    int adid = item.getOrderIndex();
                    String codeId = item.getAdnCodeId();
                    // A recorded prefetch result is flushed as a request pingback plus an "adnSdk"
                    // pingback, and its errorMessage, if any, goes into resMap.
                    if (pingbackInfo.get(codeId) != null) {
                        CupidLog.debug(codeId + " auu pingback flash.");
                        PingbackSender.getInstance().reportRequest(AdsUtils.clearLowerWord(adid), null, item.getRequestConfig());
                        PingbackSender.getInstance().reportAdn("adnSdk", item, item.getRequestConfig(), pingbackInfo.get(codeId));
                        String errorMsg = pingbackInfo.get(codeId).get("errorMessage");
                        if (errorMsg != null) {
                            resMap.put(item.getDspType(), errorMsg);
                        }
                    }
                    if (cachedAdsByCode.size() == 0) {
                        CupidLog.debug(codeId + " not cache null");
                        item.setDisabled(true);
                        hasFlagged = true;
                    } else {
                        NativeAdData nativeAdData = cachedAdsByCode.get(codeId);
                        if (nativeAdData != null && nativeAdData.isValid()) {
                            hasShowable = true;
                            showingAds.put(adid, nativeAdData);
                            showAd(nativeAdData, client, adid);
                            CupidLog.debug("splash get cache ad." + adid);
                            // Clearing after the first hit means later download items in the same
                            // loop find an empty cache and are disabled.
                            cachedAdsByCode.clear();
                            resMap.put(item.getDspType(), "errCode:success");
                        } else {
                            CupidLog.debug(codeId + " not cache invalid");
                            item.setDisabled(true);
                            hasFlagged = true;
                        }
                    }
                } else {
                    item.setDisabled(true);
                    hasFlagged = true;
                }
            }
            // Both maps are emptied on every call with slots, so each prefetch result is used at
            // most once.
            pingbackInfo.clear();
            cachedAdsByCode.clear();
            if (hasFlagged && !hasShowable) {// 所有广告都被标记
                return true;
            }
        }
        return false;
    }

    /**
     * Prefetches one splash ad, forcing adnAdType 5 and a 7000 ms timeout. param must be non-null
     * because it is read directly. The outcome is recorded with recordPingback under adId, and
     * only a non-empty success also puts the first ad into cachedAdsByCode.
     */
    public void cacheSplashAd(final String adId,
                              int type,
                              String codeId,
                              String token,
                              final Map<String, Object> param) {
        CupidLog.debug(adId + " splash cache begin");
        final AdnCode adnCode = new AdnCode(type, codeId, token);
        adnCode.adnAdType = 5;
        AdLoader adnLoader = adnLoaders.get(adnCode.adnType);

        if (adnLoader == null) {
            adnLoader = AdnLoaderProvider.createLoader(adnCode.adnType, AdsClient._context);
            adnLoaders.put(adnCode.adnType, adnLoader);
        }

        AdInfo adInfo = new AdInfo.Builder().setAdType(5)
                .setCodeId(adnCode.codeId).setAdmToken(adnCode.admToken).setCount(1)
                .build();
        adInfo.setTimeoutMillis(7000);
        adInfo.setExpressViewSize(
                AdsUtils.objectToFloat2(param.get("expressViewWidth"), 360),
                AdsUtils.objectToFloat2(param.get("expressViewHeight"), 640));
        adInfo.setImageViewSize(
                AdsUtils.objectToInt(param.get("imageViewWidth"), 720),
                AdsUtils.objectToInt(param.get("imageViewHeight"), 1280));
        final long btTm = System.currentTimeMillis();

        adnLoader.load(adInfo, new AdLoader.AdLoadListener() {
            @Override
            public void onError(int error, String message) {
                CupidLog.debug(adId + ": error: " + error + ";" + message);
                recordPingback(adId, "s:0;rm:1;dy:1;" +
                        "adnType:" + adnCode.adnType + ";" +
                        "adnCodeId:" + adnCode.codeId + ";time:" + (System.currentTimeMillis() - btTm),
                        "errCode:" + error + ";errMsg:" + AdsUtils.urlEncodeSafe(message));
            }

            @Override
            public void onSuccess(List<NativeAdData> dataList) {
                // Elapsed time since the load began, included as "time:" in the pingback.
                long ts = System.currentTimeMillis() - btTm;
                if (dataList != null && dataList.size() > 0) {
                    CupidLog.debug(adId + ": splash cache success. " + ts);
                    cachedAdsByCode.put(adId, dataList.get(0));
                    recordPingback(adId, "s:1;rm:1;dy:1;" +
                            "adnType:" + adnCode.adnType + ";" +
                            "adnCodeId:" + adnCode.codeId + ";time:" + ts, null);
                } else {
                    // A success with no data is recorded as a failure with errCode -999.
                    recordPingback(adId, "s:0;rm:1;dy:1;" +
                                    "adnType:" + adnCode.adnType + ";" +
                                    "adnCodeId:" + adnCode.codeId + ";time:" + ts,
                            "errCode:-999;errMsg:load_null");
                }
            }
        });
    }

    /**
     * A later registration for the same adid replaces the earlier listener.
     */
    public void registerListener(int adid, AdsCallback listener) {
        adListeners.put(adid, listener);
    }

}
