/*
 * Card builder that turns every card it builds into an AbstractFeedCardV3. createCardModelHolder
 * forwards to builderFeedCard, which wraps the card together with its parent page.
 */
package com.iqiyi.qyplayercardview.cardv3.feed;

import org.velreren.basecard.v3.builder.card.SyncCardBuilder;
import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class PlayerFeedCardV3Builder extends SyncCardBuilder{
    private CardModelHolder builderFeedCard(Card card, PageBase parent) {
        return new AbstractFeedCardV3(card, parent);
    }

    @Override
    protected CardModelHolder createCardModelHolder(Card card, PageBase parent) {
        return builderFeedCard(card, parent);
    }
}
