/*
 * Loads ads through the TTAdSdk for the app's AdLoader interface. Each request builds a slot that
 * carries the bid from the AdInfo and dispatches on the ad type. Types that do not fit the request
 * are reported to the listener as error -999.
 */
package app.welrilia;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import adn.AdInfo;
import adunion.AdLoader;

public final class CsjAdLoader implements AdLoader {

    private final TTAdNative adNative;

    /**
     * The native loader is created once per instance from the given context and reused for every
     * request.
     */
    public CsjAdLoader(Context context) {
        final TTAdManager manager = TTAdSdk.getAdManager();
        adNative = manager.createAdNative(context);
    }

    @Override
    public void loadSplashAd(AdInfo adInfo, AdLoader.AdLoadListener listener) {
        final AdSlot slot = AdSlotFactory.createSlotWithBid(adInfo);
        if (slot == null) {
            listener.onError(-999, "slot_is_null.");
            return;
        }
        Log.d("cupid_union", "loadAd: " + adInfo.getAdType());
        // Only type 5 loads as a splash ad, using the AdInfo's timeout. Type 2, for example,
        // reports "ad_type_error_2".
        if (adInfo.getAdType() == 5) {
            adNative.loadSplashAd(slot, new TTAdNative.CSJSplashAdListener() {
            }, adInfo.getTimeout());
        } else {
            listener.onError(-999, "ad_type_error_" + adInfo.getAdType());
        }
    }

    @Override
    public void loadFeedAd(AdInfo adInfo, AdLoader.FeedAdLoadListener listener) {
        final AdSlot slot = AdSlotFactory.createSlotWithBid(adInfo);
        if (slot == null) {
            listener.onError(-999, "slot_is_null.");
            return;
        }
        Log.d("cupid_union", "loadAd: " + adInfo.getAdType());
        // Type 2 loads a feed, type 3 a draw feed and type 1 a stream. Types 2 and 1 wrap the
        // caller's listener in FeedListener. Any other type, such as 5, reports "ad_type_error_5".
        if (adInfo.getAdType() == 2) {
            adNative.loadFeedAd(slot, new FeedListener(listener));
        } else if (adInfo.getAdType() == 3) {
            adNative.loadDrawFeedAd(slot, new TTAdNative.DrawFeedAdListener() {
            });
        } else if (adInfo.getAdType() == 1) {
            final TTAdNative.FeedAdListener listener1 = new FeedListener(listener);
            adNative.loadStream(slot, listener1);
        } else {
            listener.onError(-999, "ad_type_error_" + adInfo.getAdType());
        }
    }

    /**
     * Adapter from the SDK's feed callback to the app's FeedAdLoadListener; it holds the caller's
     * listener.
     */
    static class FeedListener implements TTAdNative.FeedAdListener {
        AdLoader.FeedAdLoadListener callback;

        FeedListener(AdLoader.FeedAdLoadListener callback) {
            this.callback = callback;
        }
    }
}
