/*
 * A serializable model for one card in a page feed. It holds the card's item lists, banners, sort,
 * filter and tab entries, index blocks and statistics, plus a back reference to its Page. getAdStr
 * can take the ad string from that page, and equalToCard gives cards an identity based only on
 * internal_name, which Page uses to find and remove cards. The fields commentItems, kvpairsMap and
 * mCardDataMgr are transient, so Java serialization drops them and they come back null.
 */
package org.velreren.basecore.card.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.velreren.basecard.common.data.CardData;
import org.velreren.basecard.common.data.CardPage;
import org.velreren.basecore.card.AbsCardDataMgr;
import org.velreren.basecore.card.model.block.Index;
import org.velreren.basecore.card.model.block.TabIndex;
import org.velreren.basecore.card.model.item.CircleProp;
import org.velreren.basecore.card.model.item.CommentInfo;
import org.velreren.basecore.card.model.item.FilterLeafGroup;
import org.velreren.basecore.card.model.item.PropItem;
import org.velreren.basecore.card.model.item.Sort;
import org.velreren.basecore.card.model.item.TabItem;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import com.velreren.video.speaker.galroto.v2.bean.STYLE;

public class Card extends BaseCard implements Serializable, CardData {

	private static final long serialVersionUID = 1L;
	public Map<String, _B> data;
	public List<_B> bItems;
	public List<_B> extra_bItems;
	public List<String> photoUrls;
	public List<String> photoShapes;
	public List<_AD> adItems;
	public List<PropItem> propItemList;
	public List<Sort> sortItems;
	public List<FilterLeafGroup> filterItems;
	public List<TabItem> tabs_list;
	public List<String> dl_resList;
	/**
	 * Transient, so this list is not written during serialization and is null after a card is
	 * restored.
	 */
	public transient List<CommentInfo> commentItems;
	public List<User> userItems;
	public String name;
	public Index index;
	public TabIndex tabIndex;
	public Index float_index;
	public CardTopBanner top_banner;
	public CardBottomBanner bottom_banner;
	public String next_path;
	public String pp;
	public JSONObject pp_ext;
	public int defaultSort;
	public _B curItem;
	public _B feedData;
	public Page page;
	public CardStatistics statistics;
	public Kvpairs kvpairs;
	public transient JSONObject kvpairsMap;
	public boolean is_cupid;
	public String ad_str;
	public boolean has_banner;
	public int float_type;

	public int card_shownum;

	/**
	 * Not serialized, so after deserialization getCardDataMgr returns null until setCardDataMgr is
	 * called again.
	 */
	private transient AbsCardDataMgr mCardDataMgr;
	public STYLE style;

	public String adType;

	public String getAdStr() {
		// cupid cards without their own ad string fall back to the page's
		if (is_cupid && TextUtils.isEmpty(ad_str)) {
			// If the card has no page, or the page has no statistics, the code falls through and
			// returns the card's own empty or null ad_str. For example, with is_cupid true, ad_str
			// "" and page.statistics.ad_str "x", the result is "x".
			if (page != null && page.statistics != null) {
				return page.statistics.ad_str;
			}
		}
		return ad_str;
	}

	public CircleProp circleProp;

	public int meta_num;
	public int meta_num_banner;

	public String bg_mode;

	public int order;
	public String tab_id;
	public String selected_tags;
	public String img_ratio;
	public String thumbnail_color;
	public String tv_up;
	public String tv_down;

	public int banner_num;

	public int total_num;
	public int show_all;
	public int show_order;

	/**
	 * Holds "1" until parsing or a caller sets another value.
	 */
	public String pingback_switch = "1";

	public AbsCardDataMgr getCardDataMgr() {
		return mCardDataMgr;
	}

	public void setCardDataMgr(AbsCardDataMgr mgr) {
		mCardDataMgr = mgr;
	}

	/**
	 * The alias is the card's id, taken from BaseCard.
	 */
	@Override
	public String getAliasName() {
		return this.id;
	}

	@Override
	public CardFromType getCardFromType() {
		return CardFromType.ORIGINAL;
	}

	/**
	 * Compares internal_name only, so cards with different ids but the same internal_name count as
	 * equal. The result is false when this card's internal_name or the argument is null, so two
	 * cards that both lack internal_name never match.
	 */
	public boolean equalToCard(Card card) {
		if (internal_name == null || card == null) {
			return false;
		}
		return internal_name.equals(card.internal_name);
	}

	@Override
	public String toString() {
		// The title comes from top_banner.card_name and prints as "null" when there is no top
		// banner.
		return "Card: id = " + id + ", name = " + name + ", title = "
				+ (top_banner == null ? null : top_banner.card_name)
				+ ", show_type = " + show_type + ", sub_show_type = "
				+ subshow_type + ", show_order = " + show_order;
	}

	public CardPage getPage()
	{
		return page;
	}

	/**
	 * Returns null for every card.
	 */
	public CardData.CardSource cardSource()
	{
		return null;
	}

}
