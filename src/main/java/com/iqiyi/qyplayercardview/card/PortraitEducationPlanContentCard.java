/*
 * Adds no behaviour of its own: the inner-event override only delegates to AbstractPlayerCard, so
 * every event reaches the weakly bound listener unchanged.
 */
package com.iqiyi.qyplayercardview.card;

import com.iqiyi.qyplayercardview.event.LocalEventConstants;

import org.velreren.basecore.card.model.Card;

public class PortraitEducationPlanContentCard extends AbstractPlayerCard {
    public PortraitEducationPlanContentCard(Card card) {
        super(card);
    }

    @Override
    public boolean onInnerEvent(LocalEventConstants.Event event, Object object) {

        return super.onInnerEvent(event, object);
    }
}
