/*
 * Hands out bidding tokens for ad placements and caches the splash and reward video wrappers it
 * builds, keyed by placement id, so that the later load with bid data reaches the same object.
 * getBiddingToken picks a path by ad type. Type 2 goes through a shared native manager created
 * lazily, type 6 builds a new express wrapper on each call, and other types go through
 * getOrCreateAd. BaiduBiddingProvider later reads the cached splash and the native manager, and
 * BaiduSplashAd.destroy removes its own entry.
 */
package app.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.RequestParameters;

import java.util.HashMap;
import java.util.Map;

import adapi.AdInfo;

/**
 * 百度广告专用类， 单例
 */
public class BaiduAdManager {

    /**
     * Volatile so that the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile BaiduAdManager instance;
    // 用于获取信息流bidding token
    private volatile BaiduNativeManager nativeManager;
    // 以placementId为key缓存的广告
    private Map<String, BiddingTokenSource> adCache;

    private BaiduAdManager() {
    }

    public static BaiduAdManager getInstance() {
        if (instance == null) {
            synchronized (BaiduAdManager.class) {
                if (instance == null) {
                    instance = new BaiduAdManager();
                }
            }
        }
        return instance;
    }

    synchronized BaiduNativeManager getNativeManager() {
        return nativeManager;
    }

    // 根据配置广告，获取或创建ad，缓存ad
    synchronized BiddingTokenSource getOrCreateAd(Context context, AdInfo adInfo) {
        // The map is created lazily. Only types 5 and 4 are cached; any other type returns null
        // and leaves the cache unchanged.
        if (null == adCache) {
            adCache = new HashMap<>();
        }
        // The lookup uses only the placement id, so a cached entry is returned even if this adInfo
        // carries a different type.
        BiddingTokenSource ad = adCache.get(adInfo.getPlacementId());
        if (ad == null) {
            if (adInfo.getAdType() == 5) {
                ad = new BaiduSplashAd(context, adInfo);
                adCache.put(adInfo.getPlacementId(), ad);
            } else if (adInfo.getAdType() == 4) {
                ad = new BaiduRewardVideoAd(context, adInfo);
                adCache.put(adInfo.getPlacementId(), ad);
            }
        }
        return ad;
    }

    /**
     * Lookup only, never creates. Returns null before anything has been cached, or after destroy
     * has removed the entry.
     */
    synchronized BiddingTokenSource getCachedAd(Context context, AdInfo adInfo) {
        if (null == adCache) {
            return null;
        }
        return adCache.get(adInfo.getPlacementId());
    }

    /**
     * The type-2 manager is built once, under the class lock, from the application context.
     * BaiduBiddingProvider.setBiddingData needs it to exist.
     */
    public String getBiddingToken(Context context, AdInfo adInfo) {
        if (adInfo.getAdType() == 2) {
            if (nativeManager == null) {
                synchronized (BaiduAdManager.class) {
                    if (nativeManager == null) {
                        nativeManager = new BaiduNativeManager(context.getApplicationContext(), "");
                    }
                }
            }
            RequestParameters requestParameters = new RequestParameters.Builder().setAdPlaceId(adInfo.getPlacementId()).build();
            return nativeManager.getFeedBiddingToken(requestParameters);
        } else if (adInfo.getAdType() == 6) {
            // Type 6 is never cached; each call builds and discards its own wrapper.
            BaiduExpressAd baiduExpressAd = new BaiduExpressAd(context, adInfo);
            return baiduExpressAd.getBiddingToken();
        } else {
            // Caching here lets a splash token and its later load share one object. An unsupported
            // type yields a null token.
            BiddingTokenSource ad = getOrCreateAd(context, adInfo);
            return ad != null ? ad.getBiddingToken() : null;
        }
    }

    synchronized void removeCachedAd(String placementId) {
        adCache.remove(placementId);
    }
}
