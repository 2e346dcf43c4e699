/*
 * Card model holder for feed cards; it adds no behavior and passes the card and page straight to
 * CardModelHolder.
 */
package com.iqiyi.qyplayercardview.cardv3.feed;

import org.velreren.basecard.v3.data.Card;
import org.velreren.basecard.v3.data.PageBase;
import org.velreren.basecard.v3.viewmodelholder.CardModelHolder;

public class AbstractFeedCardV3 extends CardModelHolder {
    public AbstractFeedCardV3(Card card, PageBase pageBase) {
        super(card, pageBase);
    }
}
