/*
 * Fills a CardPingbackSource with the page's rpage, the card id and an rseat, trying the passed
 * click event, then the block's own click event, then the block's statistics. A null block or card
 * returns a source with none of these fields set.
 */
package org.velreren.android.card.v3;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;

public class PingbackSourceBuilder {
    public static CardPingbackSource initWith(Block b, Event clickEvent) {
        CardPingbackSource source = new CardPingbackSource();
        if (b != null && b.card != null) {
            if (b.card.page != null && b.card.page.pageBase != null && b.card.page.getStatistics() != null) {
                source.from_rpage = b.card.page.getStatistics().rpage;
            }
            source.from_block = b.card.id;
            // The first source that has statistics wins; later sources are not consulted even if
            // their rseat differs.
            if (clickEvent != null && clickEvent.eventStatistics != null) {
                source.from_rseat = clickEvent.eventStatistics.rseat;
            } else {
                Event block_click_event = b.getClickEvent();
                if (block_click_event != null && block_click_event.eventStatistics != null) {
                    source.from_rseat = block_click_event.eventStatistics.rseat;
                } else if (b.blockStatistics != null) {
                    source.from_rseat = b.blockStatistics.rseat;
                }
            }
        }
        return source;
    }
}
