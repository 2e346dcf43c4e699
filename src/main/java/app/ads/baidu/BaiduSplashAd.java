/*
 * Wraps one splash ad for a placement across the two bidding steps. getBiddingToken reads the
 * token for the auction, then loadWithBiddingData passes the winning bid data back and waits. The
 * SDK reports to this object as its listener, and onADLoaded or onAdFailed forwards the result to
 * the last BiddingLoadCallback stored. destroy releases the SDK ad and drops the manager's cache
 * entry; after that, loads fail with init_ad_nil.
 */
package app.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;

import adapi.AdInfo;
import adapi.NativeAdData;

class BaiduSplashAd implements NativeAdData, BiddingTokenSource, SplashInteractionListener {

    private final String placementId;
    private SplashAd splashAd; // 开屏ad
    private SplashAdShowListener adLoadCallback;
    private BiddingLoadCallback loadCallback;

    BaiduSplashAd(Context context, AdInfo adInfo) {
        this.placementId = adInfo.getPlacementId();
        RequestParameters requestParameters = new RequestParameters.Builder()
                .addExtra("timeout", "1500")
                .addExtra("displayDownloadInfo", "true")
                .addExtra("loadAfterCacheEnd", "true")
                .build();
        splashAd = new SplashAd(context, adInfo.getPlacementId(), requestParameters, this);
    }

    @Override
    public void destroy() {
        // The null check makes a second destroy do nothing, so the cache is not touched again.
        if (splashAd != null) {
            BaiduAdManager.getInstance().removeCachedAd(placementId);
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public String getBiddingToken() {
        return splashAd.getBiddingToken();
    }

    @Override
    public boolean isSplashAd() {
        return true;
    }

    @Override
    public void setShowListener(SplashAdShowListener adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    public void loadWithBiddingData(String bidToken, BiddingLoadCallback loadCallback) {
        if (splashAd == null) {
            loadCallback.onLoadResult(false, "init_ad_nil");
            return;
        }
        // Stored before setBiddingData so that the load result the SDK reports can reach it.
        this.loadCallback = loadCallback;
        splashAd.setBiddingData(bidToken);
    }

    public void onADLoaded() {
        // Results that arrive before any load call are dropped.
        if (loadCallback != null) {
            loadCallback.onLoadResult(true, null);
        }
    }

    public void onAdFailed(String reason) {
        if (loadCallback != null) {
            loadCallback.onLoadResult(false, reason);
        }
    }
}
