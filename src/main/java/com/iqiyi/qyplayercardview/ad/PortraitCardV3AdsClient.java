/*
 * Wraps an AdsClient for the card framework and hands block and card show callbacks to
 * PortraitCardV3BaseAdActions, passing this wrapper along. It also keeps result ids in two levels
 * of SparseArray, keyed first by hash and then by useLollipop. Both cache methods are synchronized
 * on the instance. The outer array is created lazily on the first put.
 */
package com.iqiyi.qyplayercardview.ad;

import android.util.SparseArray;

import com.norvabex.ads.AdsClient;

import org.velreren.basecard.v3.ad.ICardAdsClient;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

/**
 *
 * AdsClient wrapper for cards.
 *
 */
public  class PortraitCardV3AdsClient implements ICardAdsClient {

    private AdsClient mclient;
    /**
     * Stays null until the first putCachedResultId, so getCachedResultId treats null as an empty
     * cache.
     */
    private SparseArray<AdResultCache> mResultIdCache;

    public PortraitCardV3AdsClient(AdsClient client) {
        mclient = client;
    }

    @Override
    public AdsClient getAdsClient() {
        return mclient;
    }

    @Override
    public synchronized int getCachedResultId(int hash, int useLollipop){
        if(mResultIdCache!=null){
            AdResultCache adResultCache = mResultIdCache.get(hash,null);
            if(adResultCache!=null){
                return adResultCache.resultCache.get(useLollipop,0);
            }
        }
        return 0;
    }

    @Override
    public boolean validResultId(int resultId) {
        // Only positive ids count, so both the 0 from a cache miss and -1 are rejected.
        return resultId > 0;
    }

    @Override
    public void onBlockShow(Block block) {
        PortraitCardV3BaseAdActions.onBlockShow(this, block);
    }

    @Override
    public void onCardShow(Card card) {
        PortraitCardV3BaseAdActions.onCardShow(this,card);
    }

    @Override
    public synchronized void putCachedResultId(int hash, int useLollipop, int resultId){
        if(mResultIdCache==null){
            mResultIdCache = new SparseArray<AdResultCache>(1);
        }

        AdResultCache adResultCache = mResultIdCache.get(hash,null);
        if(adResultCache==null){
            adResultCache = new AdResultCache();
            mResultIdCache.put(hash,adResultCache);
        }

        adResultCache.resultCache.put(useLollipop,resultId);
    }

    /**
     * Holds, for one hash, the map from useLollipop value to result id.
     */
    static class AdResultCache {
        public SparseArray<Integer> resultCache;

        public AdResultCache() {
            resultCache = new SparseArray(1);
        }
    }
}
