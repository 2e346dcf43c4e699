// Stand-in for an ad SDK's reward video ad: it serves no ad and has no bidding token.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
    }

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
    }

    public void setShowDialogOnSkip(boolean showDialog) {
    }

    public String getBiddingToken() {
        return null;
    }
}
