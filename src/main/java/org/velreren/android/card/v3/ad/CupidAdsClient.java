/*
 * Wraps the ad SDK client for cards and keeps a cache of result ids keyed first by ad id, then by
 * event code. Writes go through putCachedResultId and reads through getCachedResultId. Both are
 * synchronized on the instance, so the lazily created maps are never touched concurrently through
 * them. Show callbacks are passed to CardV3BaseAdActions along with this client.
 */
package org.velreren.android.card.v3.ad;

import android.util.SparseArray;

import com.norvabex.ads.AdsClient;

import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

public class CupidAdsClient implements ICardAdsClient {
    private SparseArray<AdResultCache> mResultIdCache;
    /**
     * cupid 广告SDK client。
     */
    private AdsClient mclient;

    public CupidAdsClient(AdsClient client) {
        mclient = client;
    }

    public AdsClient getAdsClient() {
        return mclient;
    }

    /**
     * The second argument is used as the event key. The method returns 0 when the cache, the ad's
     * entry or the event's entry is absent; after putCachedResultId(7, 3, 42), a call with (7, 3)
     * gives 42 and one with (7, 4) gives 0.
     */
    public synchronized int getCachedResultId(int adid, int resultid) {
        int resultId = 0;
        if (!(mResultIdCache == null || mResultIdCache.get(adid, null) == null)) {
            resultId = mResultIdCache.get(adid, null).resultCache.get(resultid, Integer.valueOf(0)).intValue();
        }
        return resultId;
    }

    public void onBlockShow(Block block) {
        CardV3BaseAdActions.onBlockShow(this, block);
    }

    public void onCardShow(Card card) {
        CardV3BaseAdActions.onCardShow(this, card);
    }

    public synchronized void putCachedResultId(int adid, int event, int resultId) {
        AdResultCache mResultCache;
        if (mResultIdCache == null) {
            mResultIdCache = new SparseArray(1);
        }
        if (mResultIdCache.get(adid, null) == null) {
            mResultCache = new AdResultCache();
            mResultIdCache.put(adid, mResultCache);
        } else {
            mResultCache = mResultIdCache.get(adid, null);
        }
        mResultCache.resultCache.put(event, resultId);
    }

    /**
     * Only positive ids count as valid, so the 0 returned on a cache miss is invalid.
     */
    public boolean validResultId(int validate) {
        return validate > 0;
    }

    static class AdResultCache {
        public SparseArray<Integer> resultCache = new SparseArray(1);

        AdResultCache() {
        }
    }
}
