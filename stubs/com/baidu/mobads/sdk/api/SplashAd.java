// Stand-in for an ad SDK's splash ad: it serves no ad and has no bidding token.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class SplashAd {
    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
    }

    public String getBiddingToken() {
        return null;
    }

    public void setBiddingData(String biddingData) {
    }

    public void destroy() {
    }
}
