package org.velreren.basecore.card.parser;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardBottomBanner;

/**
 * Parses a card's "bottom_banner" (its footer). The banner is effective, i.e. a footer is built,
 * when it has items.
 */
public class BottomBannerParser extends JsonParser<CardBottomBanner> {

    public BottomBannerParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public CardBottomBanner newInstance() {
        return new CardBottomBanner();
    }

    @Override
    public CardBottomBanner parse(CardBottomBanner banner, JSONObject json, Object parent) {
        if (banner == null || json == null) {
            return null;
        }
        if (parent instanceof Card) {
            banner.card = (Card) parent;
        }
        if (json.has("item_list") && mParserHolder != null && mParserHolder.getBParser() != null) {
            banner.item_list = mParserHolder.getBParser().parse(json.optJSONArray("item_list"), parent);
        }
        banner.effective = banner.item_list != null && !banner.item_list.isEmpty();
        return banner;
    }
}
