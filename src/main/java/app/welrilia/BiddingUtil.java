/*
 * Static entry points for bidding. prefetch hands lists to BiddingTokenCache, getBiddingToken
 * prefers a cached token and falls back to a direct SDK call, and the other methods report the
 * SDK's state without letting its errors escape.
 */
package app.welrilia;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import adn.AdInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BiddingUtil {

    private static final AtomicBoolean sdkReady = new AtomicBoolean(false);

    /**
     * 预取 token
     */
    public static void prefetch(List<AdInfo> adInfos) {
        BiddingTokenCache.getInstance().prefetch(adInfos);
    }

    /**
     * Returns null when SDK initialization has not succeeded and also when querying the SDK throws
     * any Throwable.
     */
    public static TTAdManager getAdManager() {
        try {
            return TTAdSdk.isInitSuccess() ? TTAdSdk.getAdManager() : null;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * A cache hit also queues a refill inside takeToken. On a miss or an expired token it asks the
     * SDK directly with the same slot and mapped type, and it returns null if the SDK is not
     * ready.
     */
    public static String getBiddingToken(AdInfo adInfo) {
        String token = BiddingTokenCache.getInstance().takeToken(adInfo);
        if (token == null) {
            final TTAdManager ttAdManager = getAdManager();
            if (ttAdManager != null) {
                token = ttAdManager.getBiddingToken(AdSlotFactory.createSlot(adInfo),
                        false, AdSlotFactory.mapAdType(adInfo.getAdType()));
            }
        }

        return token;
    }

    public static boolean isSdkReady() {
        try {
            return TTAdSdk.isInitSuccess();
        } catch (Throwable ignored) {
        }
        return false;
    }
}
