/*
 * Turns a page response into a Page. When a "code" key is present and zero, it reads the "base"
 * object for page settings and statistics, then hands the card arrays to the holder's card parser
 * with the page as parent. Page statistics are parsed with the page as parent too, so
 * PageStatisticsParser can copy some of its values onto the page.
 */
package com.velreren.video.speaker.galroto.v2.parser;

import com.velreren.video.speaker.galroto.v2.Page;
import com.velreren.video.speaker.galroto.v2.statistics.PageStatistics;

import androidx.annotation.Keep;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.context.utils.QyContextUtils;

@Keep
public class PageParser<T extends Page> extends JsonParser {
	public PageParser(ParserHolder parserHolder) {
		super(parserHolder);
	}

	@Override
	public Page newInstance() {
		return new Page();
	}

	@Override
	public Page parse(Object page, JSONObject jsonObject, Object parent) {
		if (jsonObject == null) {
			return null;
		}
		if (!(page instanceof Page)) {
			return null;
		}

		Page obj = (Page) page;
		// A response without "code" returns the target untouched, while a nonzero code returns
		// null.
		if (jsonObject.has("code")) {
			long code = jsonObject.optLong("code");
			if (code != 0) {
				return null;
			}
			JSONObject base = jsonObject.optJSONObject("base");
			if (base != null) {
				obj.name = base.optString("name");
				obj.page_name = base.optString("page_name");
				obj.page_t = base.optString("page_t");
				obj.page_st = base.optString("page_st");
				obj.page_v = base.optString("page_v");
				obj.page_banner = base.optString("page_banner");
				obj.page_desc = base.optString("page_desc");
				obj.pg_size = base.optInt("pg_size");
				if (base.has("statistics") && mParserHolder != null && mParserHolder.getPageStatisticsParser() != null) {
					PageStatistics statistics = mParserHolder.getPageStatisticsParser().newInstance();
					obj.statistics = mParserHolder.getPageStatisticsParser().parse(statistics, base.optJSONObject("statistics"), obj);
				}
				obj.category_id = base.optString("category_id");
				// pingback_switch defaults to "1" when absent, unlike the other strings, which
				// fall back to "".
				obj.pingback_switch = base.optString("pingback_switch", "1");
				// has_next is true only when the value is exactly 1.
				obj.has_next = base.optInt("has_next") == 1;
				obj.next_url = base.optString("next_url");
				obj.share_title = base.optString("share_title");
				obj.share_desc = base.optString("share_desc");
				obj.share_url = base.optString("share_url");
				obj.share_pic = base.optString("share_pic");
				obj.exp_time = base.optInt("exp_time");
				obj.is_baseline = base.optInt("is_baseline");
			}

			if (mParserHolder != null && mParserHolder.getCardParser() != null) {
				JSONArray cards = jsonObject.optJSONArray("cards");
				if (cards != null) {
					// Each card list is assigned only when its key holds an array; a missing key
					// leaves the matching field as it was.
					obj.cards = mParserHolder.getCardParser().parse(cards, obj);
				}

				cards = jsonObject.optJSONArray("pop_cards");
				if (cards != null) {
					obj.pop_cards = mParserHolder.getCardParser().parse(cards, obj);
				}

				cards = jsonObject.optJSONArray("hot_top_cards");
				if (cards != null) {
					obj.hot_top_cards = mParserHolder.getCardParser().parse(cards, obj);
				}
			}

			if (mParserHolder != null && mParserHolder.getCardParser() != null) {
				JSONArray jsonArray = jsonObject.optJSONArray("nav_group_data");
				if (jsonArray != null) {
					// nav_group_data is kept as raw JSON and not parsed, though the check above
					// still requires a card parser.
					obj.nav_group_data = jsonArray;
				}
			}
			// right_cards are read only in pad mode and only when the array is non-empty.
			if(QyContextUtils.isPadMode()){
				JSONArray rightCards = jsonObject.optJSONArray("right_cards");
				if (rightCards != null && rightCards.length() > 0 && mParserHolder != null && mParserHolder.getCardParser() != null) {
					obj.rightCards = mParserHolder.getCardParser().parse(rightCards, obj);
				}
			}
		}
		return obj;
	}
}
