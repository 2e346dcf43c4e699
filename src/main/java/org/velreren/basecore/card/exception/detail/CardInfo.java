/*
 * Snapshots a card into plain fields for exception reports. Scalar attributes are copied directly,
 * booleans become 1 or 0, and item lists and banner lists are reduced to their sizes.
 * Statistics-derived fields stay null when the card has no statistics. The card's position within
 * its page is looked up by identity in the page's card list.
 */
package org.velreren.basecore.card.exception.detail;

import org.velreren.basecard.common.utils.CollectionUtils;
import org.velreren.basecore.card.model.Card;

class CardInfo
{
    public String card_id;

    public String name;

    public String alias_name;

    public int show_type;

    public int sub_show_type;

    public int total_num;

    public int has_top_bg;

    public int has_bottom_bg;

    public String block;

    public String from_type;

    public String from_subtype;

    /**
     * Stays -1 when the card is null, has no page, or its page has no cards.
     */
    public int index_of_page = -1;

    public String zone_id;

    public int item_b_count;

    public int item_ad_count;

    public int item_user_count;

    public int header_block_count;

    public int footer_block_count;

    public String bstp;

    public CardInfo(Card card)
    {
        // A null card leaves every field at its default, so the snapshot is empty rather than
        // failing.
        if (card == null) {
            return;
        }
        card_id = card.id;
        name = card.name;
        alias_name = card.internal_name;
        show_type = card.show_type;
        sub_show_type = card.subshow_type;
        total_num = card.total_num;
        // Stored as ints so the report carries 1 for true and 0 for false.
        has_top_bg = card.has_top_bg ? 1: 0;
        has_bottom_bg = card.has_bottom_bg ? 1: 0;
        item_b_count = CollectionUtils.size(card.bItems);
        item_ad_count = CollectionUtils.size(card.adItems);
        item_user_count = CollectionUtils.size(card.userItems);
        if (card.statistics != null) {
            block = card.statistics.block;
            from_type = card.statistics.from_type;
            from_subtype = card.statistics.from_subtype;
            zone_id = card.statistics.ad_zone_id;
            bstp = card.statistics.bstp;
        }
        // Banner counts stay 0 when the banner object is absent.
        if (card.top_banner != null) {
            header_block_count = CollectionUtils.size(card.top_banner.item_list);
        }
        if (card.bottom_banner != null) {
            footer_block_count = CollectionUtils.size(card.bottom_banner.item_list);
        }
        if (card.page != null && CollectionUtils.size(card.page.cards) > 0) {
            // List.indexOf returns -1 when this card is not in its own page's list, so -1 also
            // covers a detached card.
            index_of_page = card.page.cards.indexOf(card);
        }
    }
}
