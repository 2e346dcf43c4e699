/*
 * Fills a CardPingbackSource with where a click came from: the page's rpage, the card id as the
 * block, and a position value as the rseat. Two model families are handled: the _B item with
 * EVENT, and the v3 Block with Event. Each overload starts from a new empty source and leaves a
 * field unset when its data is missing. A null item or card gives an empty source.
 */
package com.velreren.video.speaker.categorylib.util;

import org.velreren.android.card.v3.CardPingbackSource;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;

public class PingbackSourceBuilder {

    public static CardPingbackSource initWith(_B cardItem) {
        // Passes no event, so the item's own click event supplies the show order.
        return initWith(cardItem, null);
    }

    public static CardPingbackSource initWith(_B cardItem, EVENT evt) {
        CardPingbackSource source = new CardPingbackSource();
        if (cardItem != null && cardItem.card != null) {
            if ((cardItem.card.page != null && cardItem.card.page.statistics != null)) {
                source.from_rpage = cardItem.card.page.statistics.rpage;
            }
            source.from_block = cardItem.card.id;
            String show_order = "";
            // The passed event wins, then the item's click event; if neither exists, rpage and
            // block are already set and the source is returned without from_rseat.
            if (evt != null) {
                show_order = evt.show_order;
            } else if (cardItem.click_event != null) {
                show_order = cardItem.click_event.show_order;
            } else {
                return source;
            }
            // String.valueOf turns a null show_order into the text "null" rather than leaving the
            // field null.
            source.from_rseat = String.valueOf(show_order);
        }
        return source;
    }

    public static CardPingbackSource initWith(Block block, Event evt) {
        CardPingbackSource source = new CardPingbackSource();
        if (block != null && block.card != null) {
            // rpage is read only when pageBase is present as well as the statistics.
            if (block.card.page != null && block.card.page.pageBase != null) {
                if (block.card.page.getStatistics() != null) {
                    source.from_rpage = block.card.page.getStatistics().rpage;
                }
            }
            source.from_block = block.card.id;
            // A passed event without statistics is replaced by the block's click event; if that
            // also lacks statistics, the block's own statistics supply the rseat.
            if (evt == null || evt.eventStatistics == null) {
                evt = block.getClickEvent();
            }
            String show_order = "";
            if (evt != null && evt.eventStatistics != null) {
                show_order = evt.eventStatistics.rseat;
            } else if (block.blockStatistics != null) {
                show_order = block.blockStatistics.rseat;
            } else {
                return source;
            }
            // Unlike the _B overload, rseat is copied directly and stays null if the statistics
            // hold null.
            source.from_rseat = show_order;
        }
        return source;
    }

}
