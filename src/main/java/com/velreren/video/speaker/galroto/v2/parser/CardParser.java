/*
 * Turns one card JSON object into a Card: scalar fields first, then items, statistics and data,
 * each delegated to parsers held by the shared ParserHolder. A parent Page is linked to the card,
 * and its identifiers are copied into the card statistics. show_type and show_order are read
 * before items and statistics because both depend on them.
 */
package com.velreren.video.speaker.galroto.v2.parser;

import com.velreren.baselib.utils.StringUtils2;
import com.velreren.video.speaker.galroto.v2.Card;
import com.velreren.video.speaker.galroto.v2.Page;
import com.velreren.video.speaker.galroto.v2.statistics.CardStatistics;

import org.json.JSONObject;

public class CardParser extends JsonParser {
    static final String ITEMS = "items";

	public CardParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

    @Override
    public Card newInstance() {
        return new Card();
    }

    @Override
    public Card parse(Object obj, JSONObject json, Object parent) {
        if (!(obj instanceof Card)) return null;
        Card card = (Card)obj;
        Page page = null;
        if (parent instanceof Page) {
            page = (Page)parent;
            card.page = page;
        }

        card.id = json.optString("id");
        card.name = json.optString("name");
        card.internal_name = json.optString("internal_name");
        card.show_order = json.optInt("show_order");
        card.order = json.optInt("order");
        card.show_type = json.optInt("show_type");
        card.subshow_type = json.optInt("subshow_type");
        // is_cupid is true only for the integer 1; an absent key counts as 0, so false.
        card.is_cupid = 1 == json.optInt("is_cupid", 0);
        card.kvpairsMap = json.optJSONObject("kvpairs");

        if (json.has(ITEMS)) {
            // Items are skipped for three show_type/subshow_type pairs: 201/1, 111/5 and 117/1.
            // For example, show_type 111 with subshow_type 5 leaves bItems unset even when items
            // is present.
            if (!(card.show_type == 201 && card.subshow_type == 1)
                    && !(card.show_type == 111 && card.subshow_type == 5)
                    && !(card.show_type == 117 && card.subshow_type == 1)
                    && mParserHolder != null
                    && mParserHolder.getBParser() != null) {
                card.bItems = mParserHolder.getBParser().parse(json.optJSONArray(ITEMS), card);
            }
        }

        card.card_shownum = json.optInt("card_shownum");
        card.defaultSort = json.optInt("defaultSort");
        card.show_all = json.optInt("show_all", 0);

        if (mParserHolder != null && mParserHolder.getCardStatisticsParser() != null) {
            JSONObject jStatistics = json.optJSONObject("statistics");
            if (jStatistics != null) {
                // A fresh CardStatistics is filled here. If the parse returns null,
                // card.statistics becomes null and the page fields below are skipped.
                CardStatistics statistics = mParserHolder.getCardStatisticsParser().newInstance();
                statistics = mParserHolder.getCardStatisticsParser().parse(statistics, jStatistics, card);
                card.statistics = statistics;
                if (statistics != null) {
                    statistics.from_card_id = card.id;
                    statistics.from_card_show_order = card.show_order;
                    statistics.from_card_show_type = card.show_type;
                    if (page != null) {
                        // from_page_id joins page_t and page_st with a colon, so page_t "a" and
                        // page_st "b" give "a:b"; an empty page_st gives just "a".
                        if(!StringUtils2.isEmpty(page.page_st)) {
                            card.statistics.from_page_id = page.page_t + ":" + page.page_st;
                        }else{
                            card.statistics.from_page_id = page.page_t;
                        }
                        card.statistics.from_page_block = page.block;
                        card.statistics.from_page_name = page.page_name;
                        // This replaces the from_category_id that the base statistics parser read
                        // from the card's own statistics JSON.
                        card.statistics.from_category_id = page.from_category_id;
                    }
                }
            }
        }

        // The data object is parsed with the B parser as a single item owned by this card.
        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj != null) {
            card.data = mParserHolder.getBParser().parse(dataObj, card);
        }
        return card;
    }
}
