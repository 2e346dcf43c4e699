package org.velreren.basecard.v3.ad;

import com.norvabex.ads.AdsClient;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.component.Block;

/**
 * The ad client of a card page: the ads SDK client, the ad result ids cached per ad, and the
 * shows of ad cards and blocks.
 */
public interface ICardAdsClient {

    AdsClient getAdsClient();

    int getCachedResultId(int adId, int event);

    void putCachedResultId(int adId, int event, int resultId);

    boolean validResultId(int resultId);

    void onBlockShow(Block block);

    void onCardShow(Card card);

    /**
     * Told the adapter the client was set on; clients that need it keep it.
     */
    default void setCardAdapter(ICardAdapter cardAdapter) {
    }
}
