// Stand-in for an ad SDK's ad loader (the stand-in SDK serves no ad).
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {
    interface CSJSplashAdListener {
    }

    interface FeedAdListener {
    }

    interface DrawFeedAdListener {
    }

    void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout);

    void loadFeedAd(AdSlot slot, FeedAdListener listener);

    void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener);

    void loadStream(AdSlot slot, FeedAdListener listener);
}
