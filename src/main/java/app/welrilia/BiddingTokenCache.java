/*
 * Keeps at most one prefetched bidding token per ad code id, fetched on a single background
 * thread, and hands each token out once. prefetch queues a fetch for a whole list. takeToken
 * removes the entry, schedules a refill for that code id, and returns the old token if it is less
 * than an hour old. The map is shared by callers and the worker thread, and all access to it
 * synchronizes on this instance.
 */
package app.welrilia;

import com.bytedance.sdk.openadsdk.TTAdManager;

import adn.AdInfo;

import util.Logger2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class BiddingTokenCache {

    /**
     * Holder idiom: class initialization creates the instance thread-safely on the first
     * getInstance call.
     */
    private static class Holder {
        private static final BiddingTokenCache INSTANCE = new BiddingTokenCache();
    }

    private static class CachedToken {
        String token;
        long timestamp;

        CachedToken(String token) {
            // Stamped when the entry is created, that is, after the SDK call has returned.
            this.token = token;
            this.timestamp = System.currentTimeMillis();
        }
    }

    /**
     * Keyed by code id, so a later fetch for the same id overwrites the earlier entry.
     */
    private final Map<String, CachedToken> tokens = new HashMap<>(2);
    /**
     * One worker runs fetches in submission order, so a list prefetch and single refills never run
     * at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r ->
            new Thread(r, "cupid_union_cache_token"));

    public static BiddingTokenCache getInstance() {
        return Holder.INSTANCE;
    }

    private BiddingTokenCache() {
    }

    public String takeToken(AdInfo adInfo) {
        String log;
        CachedToken cachedToken;
        // Removing under the lock makes each cached token usable only once, even with concurrent
        // callers.
        synchronized (this) {
            cachedToken = tokens.remove(adInfo.getCodeId());
        }
        // With no entry it returns null without scheduling a fetch. When an entry existed, a
        // refill is queued even if that token has expired.
        if (cachedToken == null) {
            return null;
        }
        prefetchToken(adInfo);

        // Tokens stored at or before now minus 3,600,000 ms count as expired. One stored 59
        // minutes ago is returned; one stored 61 minutes ago gives null.
        if (cachedToken.timestamp <= System.currentTimeMillis() - 60 * 60 * 1000) {
            return null;
        }
        log = " use cache csj token, code id:" + adInfo.getCodeId();
        Logger2.logDebug(log);
        return cachedToken.token;
    }

    /**
     * 预取 token
     */
    public void prefetch(List<AdInfo> list) {
        // Null or empty lists are ignored. Otherwise the whole list runs as one task on the
        // worker.
        if (list != null && list.size() > 0) {
            executor.submit(() -> fetchTokens(list));
        }
    }

    /**
     * Waits 200 ms before fetching. It returns without storing anything if the SDK is not ready,
     * and any exception, including interruption, is printed and leaves no entry.
     */
    private void fetchToken(AdInfo adInfo) {
        CachedToken cachedToken;
        try {
            Thread.sleep(200);
            TTAdManager ttAdManager = BiddingUtil.getAdManager();
            if (ttAdManager == null) {
                return;
            }
            String token = ttAdManager.getBiddingToken(AdSlotFactory.createSlot(adInfo),
                    false, AdSlotFactory.mapAdType(adInfo.getAdType()));
            synchronized (this) {
                cachedToken = new CachedToken(token);
                tokens.put(adInfo.getCodeId(), cachedToken);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void prefetchToken(AdInfo adInfo) {
        executor.submit(() -> fetchToken(adInfo));
    }

    /**
     * Items are skipped while the SDK is not ready, and each element must be an AdInfo or the cast
     * throws. There is no delay and no catch here, so an exception ends the loop and leaves later
     * items unfetched.
     */
    private void fetchTokens(List list) {
        for (Object obj : list) {
            TTAdManager ttAdManager = BiddingUtil.getAdManager();
            if (ttAdManager == null) {
                continue;
            }
            AdInfo adInfo = (AdInfo) obj;
            String token = ttAdManager.getBiddingToken(AdSlotFactory.createSlot(adInfo), false,
                    AdSlotFactory.mapAdType(adInfo.getAdType()));
            String log = "cache csj token, code id:" + adInfo.getCodeId();
            Logger2.logDebug(log);
            CachedToken cachedToken = new CachedToken(token);
            synchronized (this) {
                tokens.put(adInfo.getCodeId(), cachedToken);
            }
        }
    }
}
