/*
 * Collects the context of a card exception: page, card, item, event and network status. The at*
 * methods are chainable and cascade upward, so atItem also records the item's card, and atCard
 * also records that card's page. Each call replaces the previous snapshot for its level, so a
 * later atPage overrides the page taken from a card. getRpage reads the page snapshot.
 */
package org.velreren.basecore.card.exception.detail;

import org.velreren.android.bizexception.info.BizExceptionInfo;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.EVENT;

public class CardV2ExceptionInfo extends BizExceptionInfo
{
    public CardV2ExceptionInfo(String message)
    {
        super(message);
    }

    CardInfo card;

    EventInfo event;

    ItemInfo item;

    PageInfo page;

    /** The ordinal of the network status when the exception was built; -1 when unknown. */
    int network = -1;

    public void setNetwork(int network)
    {
        this.network = network;
    }

    /**
     * A null card is ignored, leaving any earlier card and page in place.
     */
    public CardV2ExceptionInfo atCard(Card card)
    {
        if (card != null) {
            this.card = new CardInfo(card);
            atPage(card.page);
        }
        return this;
    }

    public CardV2ExceptionInfo atEvent(EVENT event)
    {
        if (event != null) {
            this.event = new EventInfo(event);
        }
        return this;
    }

    /**
     * Picks the snapshot class by runtime type: ItemB for _B, ItemAD for _AD, otherwise the
     * generic ItemInfo.
     */
    public CardV2ExceptionInfo atItem(_ITEM item)
    {
        if (item != null) {
            this.item = item instanceof _B ? new ItemB((_B) item) : item instanceof _AD ?
                    new ItemAD((_AD) item): new ItemInfo<>(item);
            // Cascades so one atItem call fills item, card and page together.
            atCard(item.card);
        }
        return this;
    }

    public CardV2ExceptionInfo atPage(Page page)
    {
        if (page != null) {
            this.page = new PageInfo(page);
        }
        return this;
    }

    /**
     * Null until a page has been recorded, directly or through atCard or atItem.
     */
    public String getRpage()
    {
        return page != null ? page.rpage: null;
    }
}
