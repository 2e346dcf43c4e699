// Stand-in for an ad SDK's feed ad manager: it serves no ad and has no bidding token.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BaiduNativeManager {
    public interface FeedAdListener {
    }

    public BaiduNativeManager(Context context, String adPlaceId) {
    }

    public String getFeedBiddingToken(RequestParameters parameters) {
        return null;
    }

    public void setFeedBiddingData(RequestParameters parameters, String biddingData, FeedAdListener listener) {
    }
}
