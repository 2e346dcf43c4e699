/*
 * Fills a Page from a page-level JSON response. Plain fields come from the "base" object. Nested
 * statistics, kvpairs and card arrays go to sibling parsers taken from the ParserHolder, and each
 * of those parsers gets the page as its extra argument. The caller supplies the Page, normally
 * from newInstance, and gets that same object back, or null when the input is missing or reports a
 * non-zero code.
 */
package org.velreren.basecore.card.parser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecore.card.model.Kvpairs;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.statistics.PageStatistics;
import org.velreren.context.utils.ContextUtils;

public class PageParser<T extends Page> extends JsonParser<T> {

    public PageParser(ParserHolder parserHolder) {
        super(parserHolder);
    }

    @Override
    public Page newInstance() {
        return new Page();
    }

    @Override
    public Page parse(T element, JSONObject main, Object extra) {
        // Returns null rather than an empty page when there is no JSON or the element is not a
        // Page, so callers must check for null.
        if (main == null || !(element instanceof Page))
            return null;
        Page page=(Page)element;
        // Without a "code" field the page is returned unfilled
        if (main.has("code")) {
            // Any non-zero code discards the whole response. optLong yields 0 when the value
            // cannot be read as a number, so such a code is treated like 0 and parsing goes on.
            long cod = main.optLong("code");
            if (cod != 0)
                return null;
            JSONObject object = main.optJSONObject("base");
            // If "base" is absent or not an object, the header fields keep their defaults, but
            // kvpairs and cards below are still parsed.
            if (object != null) {
                page.name = object.optString("name");
                page.page_name = object.optString("page_name");
                page.page_t = object.optString("page_t");
                page.page_st = object.optString("page_st");
                page.page_v = object.optString("page_v");
                page.page_banner = object.optString("page_banner");
                page.page_desc = object.optString("page_desc");
                page.pg_size = object.optInt("pg_size");
                // Statistics are parsed only when the key exists, and the page is passed as extra
                // so the statistics parser can refer back to it.
                if (object.has("statistics") && mParserHolder != null&& mParserHolder .getPageStatisticsParser() != null) {
                    PageStatistics pageStatistics = mParserHolder .getPageStatisticsParser().newInstance();
                    page.statistics = mParserHolder .getPageStatisticsParser().parse(pageStatistics,object.optJSONObject("statistics"), page);
                }
                page.category_id = object.optString("category_id");
                // Defaults to "1" when the key is absent, while the other string fields fall back
                // to an empty string.
                page.pingback_switch = object.optString("pingback_switch","1");
                // Only the exact value 1 counts as true; 0, 2 or a missing key all give false.
                page.has_next = object.optInt("has_next")==1;
                page.next_url = object.optString("next_url");
                page.share_title = object.optString("share_title");
                page.share_desc = object.optString("share_desc");
                page.share_url = object.optString("share_url");
                page.share_pic = object.optString("share_pic");
                page.exp_time = object.optInt("exp_time");
                page.is_baseline = object.optInt("is_baseline");
            }
            if (mParserHolder != null && mParserHolder .getKvpairsParser() != null) {
                // Reuses the variable that held "base"; from here on it refers to the kvpairs
                // object.
                object = main.optJSONObject("kvpairs");
                if (object != null) {
                    Kvpairs kvpairs = mParserHolder .getKvpairsParser().newInstance();
                    page.kvpairs = mParserHolder .getKvpairsParser().parse(kvpairs, object, page);
                    // Keeps the raw JSON beside the parsed Kvpairs, so keys the parser does not
                    // model can still be reached.
                    page.kvpairsMap = object;
                }
            }
            if (mParserHolder != null && mParserHolder .getCardParser() != null) {
                JSONArray array = main.optJSONArray("cards");
                if (array != null) {
                    // An empty array is still handed to the card parser; only a missing or
                    // non-array value leaves the field unset, and the same holds for pop_cards and
                    // hot_top_cards.
                    page.cards = mParserHolder .getCardParser().parse(array, page);
                }
                array = main.optJSONArray("pop_cards");
                if (array != null) {
                    page.pop_cards = mParserHolder .getCardParser().parse(array, page);
                }
                array = main.optJSONArray("hot_top_cards");
                if (array != null) {
                    page.hot_top_cards = mParserHolder .getCardParser().parse(array, page);
                }
            }

            if (mParserHolder != null && mParserHolder .getCardParser() != null) {
                JSONArray array = main.optJSONArray("nav_group_data");
                if (array != null) {
                    // Stored as the raw JSONArray; nothing in this method parses its contents.
                    page.nav_group_data = array;
                }
            }

            // Right-hand cards depend on a global switch in ContextUtils and are ignored when it
            // is off, even if present. Unlike the arrays above, an empty array is skipped here, so
            // rightCards stays unset.
            if(ContextUtils.isRightCardsEnabled()) {
                JSONArray array = main.optJSONArray("right_cards");
                if (array != null && array.length() > 0 && mParserHolder != null && mParserHolder.getCardParser() != null) {
                    page.rightCards = mParserHolder.getCardParser().parse(array, page);
                }
            }
        }

        return page;
    }

}
