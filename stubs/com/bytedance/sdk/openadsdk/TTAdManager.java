// Stand-in for an ad SDK's manager (the stand-in SDK serves no ad).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {
    TTAdNative createAdNative(Context context);

    String getBiddingToken(AdSlot slot, boolean splash, int adType);
}
