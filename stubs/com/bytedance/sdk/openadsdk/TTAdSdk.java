// Stand-in for an ad SDK's entry point: never initialised, loads serve no ad and there is no bidding token.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdNative NO_AD = new TTAdNative() {
        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeout) {
        }

        @Override
        public void loadFeedAd(AdSlot slot, FeedAdListener listener) {
        }

        @Override
        public void loadDrawFeedAd(AdSlot slot, DrawFeedAdListener listener) {
        }

        @Override
        public void loadStream(AdSlot slot, FeedAdListener listener) {
        }
    };

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return NO_AD;
        }

        @Override
        public String getBiddingToken(AdSlot slot, boolean splash, int adType) {
            return null;
        }
    };

    private TTAdSdk() {
    }

    public static boolean isInitSuccess() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
