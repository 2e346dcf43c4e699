/*
 * Serves the card list a single shared event listener. Both getCardEventListener overloads ignore
 * their row, position, card, event and list-type arguments. Each returns whatever
 * setCardEventListener stored last, which is null until it is called. Instances come only from
 * createInstance, and the context is not kept.
 */
package com.iqiyi.qyplayercardview.listener;

import android.content.Context;

import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.CardListEventListenerFetcher;
import org.velreren.basecore.card.model.BaseCard;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;

public class CardEventFactory extends CardListEventListenerFetcher {

    /**
     * Private, so createInstance is the only way to build one; the context argument is dropped.
     */
    private CardEventFactory(Context context) {
    }

    public static CardEventFactory createInstance(Context context) {
        return new CardEventFactory(context);
    }

    private CardListEventListener mCardListEventListener;
    private CardListEventListener mFeedCardEventListener;

    @Override
    public CardListEventListener getCardEventListener(String rowId, int position,
            int cardListType, int extraParam) {
        // The same listener comes back for every row and position.
        return mCardListEventListener;
    }

    @Override
    public CardListEventListener getCardEventListener(BaseCard baseCard,
            AbstractCardModel cardModel, EVENT event, int cardListType, int extraParam) {
        return mCardListEventListener;
    }

    public void setCardEventListener(CardListEventListener l)
    {
        this.mCardListEventListener = l;
    }

    public void setFeedCardEventListener(CardListEventListener l)
    {
        this.mFeedCardEventListener = l;
    }
}
