/*
 * Wraps a reward video ad for one placement, with this object as its listener, and exposes its
 * bidding token. BaiduAdManager caches one instance per placement for type 4.
 */
package app.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import adapi.AdInfo;
import adapi.AdListenerBridge;

class BaiduRewardVideoAd implements AdListenerBridge,
        BiddingTokenSource, RewardVideoAd.RewardVideoAdListener {

    private final String placementId;
    private RewardVideoAd rewardVideoAd;

    BaiduRewardVideoAd(Context context, AdInfo adInfo) {
        this.placementId = adInfo.getPlacementId();
        this.rewardVideoAd = new RewardVideoAd(context, placementId, this);
        // 跳过时显示确认对话框
        this.rewardVideoAd.setShowDialogOnSkip(true);
    }

    @Override
    public String getBiddingToken() {
        return this.rewardVideoAd.getBiddingToken();
    }
}
