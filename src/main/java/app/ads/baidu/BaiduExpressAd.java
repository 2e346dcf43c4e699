/*
 * Wraps an express interstitial ad for one placement, shown with a dialog frame and with this
 * object as its load listener, and reads its bidding token. BaiduAdManager builds a new instance
 * for each type-6 token request.
 */
package app.ads.baidu;

import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import adapi.AdInfo;
import adapi.AdListenerBridge;

class BaiduExpressAd implements AdListenerBridge, BiddingTokenSource, ExpressInterstitialListener {

    private final ExpressInterstitialAd ad;

    BaiduExpressAd(Context context, AdInfo adInfo) {
        ad = new ExpressInterstitialAd(context, adInfo.getPlacementId());
        ad.setDialogFrame(true);
        ad.setLoadListener(this);
    }

    @Override
    public String getBiddingToken() {
        return ad.getBiddingToken();
    }
}
