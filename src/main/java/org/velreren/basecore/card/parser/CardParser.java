/*
 * Builds a Card from one card JSON object of a page and links it to its Page parent. parse copies
 * the scalar fields, then takes a tablet or phone path chosen by PlatformUtils.isGpad. That path
 * uses show_type and subshow_type to decide which sub-parser in the shared ParserHolder turns the
 * items array into ad, user, filter, comment or generic item lists. parse then builds dividers,
 * banners, statistics enriched with card and page context, sort, index, rates, extra items,
 * kvpairs and style. Later steps can overwrite fields the platform path set, so the order of steps
 * matters.
 */
package org.velreren.basecore.card.parser;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.Page;
import org.velreren.basecore.card.model.item.CircleProp;
import org.velreren.basecore.card.model.item.PropItem;
import org.velreren.basecore.card.model.item._B;
import com.velreren.video.speaker.galroto.v2.bean.Divider;
import org.velreren.context.utils.PlatformUtils;

public class CardParser extends JsonParser {
	/**
	 * Key of the item array, read by both platform paths and also inside tag_data on the tablet
	 * path.
	 */
	static final String ITEMS = "items";

	public CardParser(ParserHolder holder) {
		super(holder);
	}

	@Override
	public Card newInstance() {
		return new Card();
	}


    /**
     * Phone-only parsing. For show_type 814, subshow_type 1 gives a circle prop, 2 gives a prop
     * item list, and other values are only logged. The items array goes to exactly one parser
     * chosen by the type pair, and then tab_index and feedData are read.
     */
    private void doGphoneParse(Card card, JSONObject jsonobject) {
        if (card.show_type == 814) {
            if (card.subshow_type == 1) {
                card.circleProp = CircleProp.parse(jsonobject);
            } else if (card.subshow_type == 2) {
                card.propItemList = PropItem.parse(jsonobject);
            } else {
                CardLog.e("CardParser", "show_type =", card.show_type, ",card.subshow_type = ", card.subshow_type);
            }
        }
        if (jsonobject.has(ITEMS)) {
            // Ad cards are show_type 105 with subshow_type below 5, or show_type 103 with
            // subshow_type 2 or 3. For example, 105/4 goes to the ad parser, while 105/5 falls
            // through to the generic item parser.
            if ((card.show_type == 105 && card.subshow_type < 5) || (card.show_type == 103 && card.subshow_type == 2) || (card.show_type == 103 && card.subshow_type == 3)) {
                //活动卡

                if (null != mParserHolder && null != mParserHolder.getADParser()) {
                    card.adItems = mParserHolder.getADParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            } else if ((card.show_type == 101 && (card.subshow_type < 4 || card.subshow_type == 9))) {
                //头部主持人卡
                if (null != mParserHolder && null != mParserHolder.getUserParser()) {
                    // Host header cards are show_type 101 with subshow_type below 4 or exactly 9.
                    // For example, 101/4 falls through to the generic parser.
                    card.userItems = mParserHolder.getUserParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            } else if ((card.show_type == 104 && (card.subshow_type == 2 || card.subshow_type == 5))
                    || card.show_type == 113 && card.subshow_type == 16) {//互动二级tab、三级tab
                if (null != mParserHolder && null != mParserHolder.getFilterLeafGroupParser()) {
                    // Filter tabs are show_type 104 with subshow_type 2 or 5, and show_type 113
                    // with subshow_type 16.
                    card.filterItems = mParserHolder.getFilterLeafGroupParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            } else if ((card.show_type == 111 && card.subshow_type == 5) || (card.show_type == 117 && card.subshow_type == 1)) {
                //回答问卷、投票详情
                if (null != mParserHolder && null != mParserHolder.getFilterLeafGroupParser()) {
                    card.commentItems = mParserHolder.getCommentParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            } else {
                if (null != mParserHolder && null != mParserHolder.getBParser()) {
                    // Every type pair not matched above, including unknown ones, gets generic _B
                    // items.
                    card.bItems = mParserHolder.getBParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }

            }

        }
        if (jsonobject.has("tab_index") && null != mParserHolder && null != mParserHolder.getTabIndexParser()) {
            // tab_index and the banners below follow one pattern: create a fresh instance, let
            // parse fill it, and store its return value, which may replace the instance.
            card.tabIndex = mParserHolder.getTabIndexParser().newInstance();
            card.tabIndex = mParserHolder.getTabIndexParser().parse(card.tabIndex, jsonobject.optJSONObject("tab_index"), card);
        }

        if (jsonobject.has("feedData") && null != mParserHolder) {
            card.feedData = mParserHolder.getBParser().newInstance();
            card.feedData = mParserHolder.getBParser().parse(card.feedData, jsonobject.optJSONObject("feedData"), card);
        }
    }

    /**
     * Tablet-only parsing. Tabs come from tab_index.tabs. Items use a smaller dispatch: 201/1
     * gives filter groups, 111/5 and 117/1 give comments, and everything else is generic. tag_data
     * supplies extra items plus a current item.
     */
    private void doGpadParse(Card card, JSONObject jsonobject) {
        JSONObject indexObj = jsonobject.optJSONObject("tab_index");
        if (indexObj != null) {
            JSONArray jArrayTabs = indexObj.optJSONArray("tabs");
            if (jArrayTabs != null) {
                card.tabs_list = mParserHolder.getTabsParser().parse(jArrayTabs, card);
            }
        }

        if (jsonobject.has(ITEMS)) {
            if (card.show_type == 201 && card.subshow_type == 1) {//总览页解析
                if (null != mParserHolder && null != mParserHolder.getFilterLeafGroupParser()) {
                    card.filterItems = mParserHolder.getFilterLeafGroupParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            } else if ((card.show_type == 111 && card.subshow_type == 5) || (card.show_type == 117 && card.subshow_type == 1)) {//评论的Top评论解析
                //回答问卷、投票详情
                if (null != mParserHolder && null != mParserHolder.getFilterLeafGroupParser()) {
                    card.commentItems = mParserHolder.getCommentParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            } else {
                if (null != mParserHolder && null != mParserHolder.getBParser()) {
                    card.bItems = mParserHolder.getBParser().parse(jsonobject.optJSONArray(ITEMS), card);
                }
            }
        }


        card.selected_tags = jsonobject.optString("selected_tags");
        card.banner_num = jsonobject.optInt("banner_num");

        if (jsonobject.has("pad_bottom_banner") && null != mParserHolder && null != mParserHolder.getBottomBannerParser()) {
            card.bottom_banner = mParserHolder.getBottomBannerParser().newInstance();
            card.bottom_banner = mParserHolder.getBottomBannerParser().parse(card.bottom_banner, jsonobject.optJSONObject("pad_bottom_banner"), card);
            if (null != card.bottom_banner) {
                // parse reads bottom_banner after this method returns, so a card carrying both
                // keys ends up with the bottom_banner result, and this layBottom flag is not set
                // on it.
                card.bottom_banner.layBottom = true;
            }
        }
        JSONObject tagdata = jsonobject.optJSONObject("tag_data");
        if (null != tagdata && null != mParserHolder) {
            JSONArray array = tagdata.optJSONArray(ITEMS);
            if (null != array) {
                // extra_items, read later in parse, replaces this list when that array is present.
                card.extra_bItems = mParserHolder.getBParser().parse(array, card);
            }
            JSONObject curData = tagdata.optJSONObject("cur_item");

            if (curData != null) {
                _B item = new _B();
                card.curItem = mParserHolder.getBParser().parse(item, curData, card);
            }
        }
    }


    @Override
	public Card parse(Object object, JSONObject jsonobject, Object parentNode) {

		// Returns null only for a non-Card target. jsonobject is read without a null check, so
		// callers must pass a non-null object.
		if (!(object instanceof Card))
			return null;

		Card card = (Card) object;

		Page page = null;

		if (parentNode instanceof Page) {
			page = (Page) parentNode;
			card.page = page;
		}
		card.id = jsonobject.optString("id");
		card.has_committer = jsonobject.optInt("has_committer");
		card.name = jsonobject.optString("name");
		card.internal_name = jsonobject.optString("internal_name");
		card.show_order = jsonobject.optInt("show_order");
		card.order = jsonobject.optInt("order");
		card.show_type = jsonobject.optInt("show_type");
		card.subshow_type = jsonobject.optInt("subshow_type");
		card.meta_num = jsonobject.optInt("meta_num");
		card.meta_num_banner = jsonobject.optInt("meta_num_banner");
		// bg_mode must be read before the dividers are built, because it becomes their theme.
		card.bg_mode = jsonobject.optString("bg_mode");
		// has_banner and is_cupid become true only for the exact value 1, so a value of 2 or a
		// missing key gives false.
		card.has_banner = jsonobject.optInt("has_banner", 0) == 1;
		card.is_cupid = jsonobject.optInt("is_cupid", 0) == 1;

        // show_type and subshow_type must already be set here, because both platform paths
        // dispatch on them.
        if (PlatformUtils.isGpad()) {//gpad
            doGpadParse(card, jsonobject);
        } else {
            doGphoneParse(card, jsonobject);
        }

		// -1 marks an absent key, so a divider is touched only when the JSON mentions it. The top
		// divider is created lazily by whichever of has_top_bg or top_bg_type comes first, and
		// both share it. For example, has_top_bg 1 with no top_bg_type gives a divider with
		// has_divider true, theme bg_mode, and divider_type left unchanged.
		int hasTopBg = jsonobject.optInt("has_top_bg", -1);
		if (hasTopBg != -1) {
			card.has_top_bg = (hasTopBg == 1);
			if (null == card.top_divider)
				card.top_divider = new Divider(card);
			card.top_divider.has_divider = card.has_top_bg;
			card.top_divider.divider_theme = card.bg_mode;
		}

		int topBgType = jsonobject.optInt("top_bg_type", -1);
		if (topBgType != -1) {
			card.top_bg_type = topBgType;
			if (null == card.top_divider)
				card.top_divider = new Divider(card);
			card.top_divider.divider_type = card.top_bg_type;
		}

		// The bottom divider mirrors the top one, using has_bottom_bg and bottom_bg_type.
		int hasBottomBg = jsonobject.optInt("has_bottom_bg", -1);
		if (hasBottomBg != -1) {
			card.has_bottom_bg = hasBottomBg == 1;
			if (null == card.bottom_divider)
				card.bottom_divider = new Divider(card);
			card.bottom_divider.has_divider = card.has_bottom_bg;
			card.bottom_divider.divider_theme = card.bg_mode;
		}
		int bottomBgType = jsonobject.optInt("bottom_bg_type", -1);
		if (bottomBgType != -1) {
			card.bottom_bg_type = bottomBgType;
			if (null == card.bottom_divider)
				card.bottom_divider = new Divider(card);
			card.bottom_divider.divider_type = card.bottom_bg_type;
		}

		card.card_shownum = jsonobject.optInt("card_shownum");
		card.total_num = jsonobject.optInt("total_num");
		// ad_str and ad_type default to null, so an absent key leaves null rather than the empty
		// string the other text fields get.
		card.ad_str = jsonobject.optString("ad_str", null);
		card.float_type = jsonobject.optInt("float_type");
		card.defaultSort = jsonobject.optInt("defaultSort");
		card.pp = jsonobject.optString("pp");
		card.tab_id = jsonobject.optString("tab_id");
		card.img_ratio = jsonobject.optString("img_ratio");
		card.show_all = jsonobject.optInt("show_all", 0);
		card.adType = jsonobject.optString("ad_type", null);

		// The top banner is parsed before statistics because from_card_name below is copied from
		// it.
		if (null != mParserHolder && null != mParserHolder.getTopBannerParser()) {
			JSONObject topBanner = jsonobject.optJSONObject("top_banner");
			if (null != topBanner) {
				card.top_banner = mParserHolder.getTopBannerParser().newInstance();
				card.top_banner = mParserHolder.getTopBannerParser().parse(card.top_banner, topBanner, card);
			}
		}
		if (null != mParserHolder && null != mParserHolder.getBottomBannerParser()) {
			JSONObject bottomBanner = jsonobject.optJSONObject("bottom_banner");
			if (null != bottomBanner) {
				card.bottom_banner = mParserHolder.getBottomBannerParser().newInstance();
				card.bottom_banner = mParserHolder.getBottomBannerParser().parse(card.bottom_banner, bottomBanner,
						card);
			}
		}
		if (null != mParserHolder && null != mParserHolder.getCardStatisticsParser()) {
			JSONObject statisticsJson = jsonobject.optJSONObject("statistics");
			if (null != statisticsJson) {
				card.statistics = mParserHolder.getCardStatisticsParser().newInstance();
				card.statistics = mParserHolder.getCardStatisticsParser().parse(card.statistics, statisticsJson, card);
				if (card.statistics != null) {
					// Statistics are stamped with the card's own id, order and type, and with page
					// context when the parent was a Page. from_page_id joins page_t and page_st
					// with a colon, so "home" and "rec" give "home:rec", while an empty page_st
					// gives just "home".
					card.statistics.from_card_id = card.id;
					card.statistics.from_card_show_order = card.show_order;
					card.statistics.from_card_show_type = card.show_type;
					if (null != page) {
						card.statistics.from_page_id = StringUtils
                                .isEmpty(page.page_st) ? page.page_t : page.page_t + ":" + page.page_st;
						card.statistics.from_page_block = page.block;
						card.statistics.from_page_name = page.page_name;
						card.statistics.from_category_id = page.from_category_id;
						card.statistics.spid = page.spid;
					}
					if (card.top_banner != null) {
						card.statistics.from_card_name = card.top_banner.card_name;
					}
				}
			}

		}
		if (null != mParserHolder && null != mParserHolder.getSortParser()) {
			JSONArray sortJson = jsonobject.optJSONArray("sort");
			if (null != sortJson) {
				card.sortItems = mParserHolder.getSortParser().parse(sortJson, card);
			}
		}
		JSONObject indexJson = jsonobject.optJSONObject("index");
		if (null != indexJson && null!=mParserHolder && null != mParserHolder.getIndexParser()) {
			if (indexJson.has("common")) {
				// The common and float indexes share the index parser but fill separate fields.
				card.index = mParserHolder.getIndexParser().newInstance();
				card.index = mParserHolder.getIndexParser().parse(card.index, indexJson.optJSONObject("common"), card);
			}
			if (indexJson.has("float")) {
				card.float_index = mParserHolder.getIndexParser().newInstance();
				card.float_index = mParserHolder.getIndexParser().parse(card.float_index, indexJson.optJSONObject("float"), card);
			}
		}



		card.dl_resList = parseRates(jsonobject);


        if(null != mParserHolder && null != mParserHolder.getBParser()) {
			JSONArray array = jsonobject.optJSONArray("extra_items");
			if (null != array) {
				card.extra_bItems = mParserHolder.getBParser().parse(array, card);
			}
		}

		card.next_path = jsonobject.optString("next_path");
		JSONObject dataJSON = jsonobject.optJSONObject("data");
		if (null != dataJSON) {
			// data uses the B parser's two-argument parse, unlike feedData, which is given a
			// newInstance target.
			card.data = mParserHolder.getBParser().parse(dataJSON, card);
		}
		card.tv_up = jsonobject.optString("tv_up");
		card.tv_down = jsonobject.optString("tv_down");
		card.pingback_switch = jsonobject.optString("pingback_switch", "1");
		card.pp_ext = jsonobject.optJSONObject("pp_ext");


		if (null != mParserHolder && null != mParserHolder.getKvpairsParser()) {
			JSONObject kvpairsJson = jsonobject.optJSONObject("kvpairs");
			if (null != kvpairsJson) {
				card.kvpairs = mParserHolder.getKvpairsParser().newInstance();
				card.kvpairs = mParserHolder.getKvpairsParser().parse(card.kvpairs, kvpairsJson, card);
				// The raw kvpairs JSON object is kept alongside the parsed result.
				card.kvpairsMap = kvpairsJson;
			}
		}
		if (null != mParserHolder && null != mParserHolder.getStyleParser()) {
			JSONObject styleJson = jsonobject.optJSONObject("style");
			if (null != styleJson) {
				card.style = mParserHolder.getStyleParser().newInstance();
				card.style = mParserHolder.getStyleParser().parse(card.style, styleJson, card);
			}
		}
		card.thumbnail_color = jsonobject.optString("thumbnail_color");
		return card;
	}

	/**
	 * Returns null when dl_res is missing or not an array. Otherwise it returns the non-empty
	 * entries in order: ["a", "", "b"] gives [a, b], and [] gives an empty list.
	 */
	private List<String> parseRates(JSONObject json) {
		List<String> rates = null;
		JSONArray rateArray = json.optJSONArray("dl_res");
		if (rateArray != null) {

			rates = new ArrayList<String>();
			int length = rateArray.length();
			for (int j = 0; j < length; j++) {
				String temp = rateArray.optString(j);
				if (!TextUtils.isEmpty(temp)) {
					rates.add(temp);
				}
			}

		}
		return rates;
	}
}
