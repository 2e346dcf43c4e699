package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import org.json.JSONObject;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.CardTopBanner;

/**
 * Parses a card's "top_banner" (its header). The banner is effective, i.e. a header is built,
 * when it has a name or items.
 */
public class TopBannerParser extends JsonParser<CardTopBanner> {

    public TopBannerParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public CardTopBanner newInstance() {
        return new CardTopBanner();
    }

    @Override
    public CardTopBanner parse(CardTopBanner banner, JSONObject json, Object parent) {
        if (banner == null || json == null) {
            return null;
        }
        if (parent instanceof Card) {
            banner.card = (Card) parent;
        }
        banner.card_name = json.optString("card_name");
        banner.subname = json.optString("subname");
        banner.icon = json.optString("icon");
        banner.icon_bigger = json.optString("icon_bigger");
        banner.icon_size = json.optString("icon_size");
        banner.icon_type = json.optString("icon_type");
        if (json.has("item_list") && mParserHolder != null && mParserHolder.getBParser() != null) {
            banner.item_list = mParserHolder.getBParser().parse(json.optJSONArray("item_list"), parent);
        }
        banner.effective = !TextUtils.isEmpty(banner.card_name)
                || (banner.item_list != null && !banner.item_list.isEmpty());
        return banner;
    }
}
