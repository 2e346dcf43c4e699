// Stand-in for an ad SDK's interstitial ad: it serves no ad and has no bidding token.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class ExpressInterstitialAd {
    public ExpressInterstitialAd(Context context, String adPlaceId) {
    }

    public void setDialogFrame(boolean dialogFrame) {
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
    }

    public String getBiddingToken() {
        return null;
    }
}
