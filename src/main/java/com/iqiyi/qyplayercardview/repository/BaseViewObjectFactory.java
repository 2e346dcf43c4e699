/*
 * Turns the loosely typed zone maps of a ViewObject into typed objects. getPrefecturesExt builds
 * one Card per zone in albumIdList and copies each recognised key into the matching Card field
 * with a cast. It returns the cards keyed by zone position. getRecommendAlbumList instead gathers
 * the id lists of all zones and resolves each id through albumArray, keeping only _A values. Both
 * methods are static and share nothing but the key constants.
 */
package com.iqiyi.qyplayercardview.repository;

import com.velreren.baselib.utils.StringUtils;

import hessian.CURRENT_ALBUM;
import hessian.ViewObject;
import hessian._A;
import hessian._B;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Card;

public class BaseViewObjectFactory {
	protected static final String TAG = "BaseViewObjectFactory";
	/**
	 * Zone map keys. getPrefecturesExt copies the value under each key it reads into the Card
	 * field of the same name, with these exceptions: idlist goes to albumIdList, _id to card_id,
	 * from_qiso to isFromQiso, programme to pro, programmeNum to pron and show_type_ico to
	 * show_type_icon.
	 */
	public static final String KEY_IDLIST = "idlist";
	public static final String KEY_IDLIST_FROM_QISO = "from_qiso";
	public static final String KEY_IDLIST_CARD_ID = "_id";
	public static final String KEY_IDLIST_TYPE = "type";
	public static final String KEY_IDLIST_NAME = "name";
	public static final String KEY_IDLIST_LINE = "lines";
	public static final String KEY_IDLIST_HAS_BANNER = "has_banner";
	public static final String KEY_IDLIST_HAS_MORE = "has_more";
	public static final String KEY_IDLIST_MORE_PATH = "more_path";
	public static final String KEY_IDLIST_HAS_NEXT = "has_next";
	public static final String KEY_IDLIST_NEXT_PATH = "next_path";
	public static final String KEY_IDLIST_EVENT = "event";
	public static final String KEY_IDLIST_EVENT_ID = "event_id";
	public static final String KEY_IDLIST_BKT = "bkt";
	public static final String KEY_IDLIST_POS = "_pos";
	public static final String KEY_IDLIST_SUB_SHOW_TYPE = "subshow_type";
	public static final String KEY_IDLIST_PRO = "programme";
	public static final String KEY_IDLIST_PRONUM = "programmeNum";
	public static final String KEY_IDLIST_SHOW_TYPE = "show_type";
	public static final String KEY_IDLIST_SHOW_TYPE_ICON = "show_type_ico";
	public static final String KEY_IDLIST_FOCUS_H = "adimg_h";
	public static final String KEY_IDLIST_FOCUS_W = "adimg_w";
	public static final String KEY_IDLIST_TOTALIDNUM = "totalidnum";
	public static final String KEY_IDLIST_RECOMMEND = "recommend";
	public static final String KEY_IDLIST_VOTE_ADDR = "vote_addr";
	public static final String KEY_IDLIST_FROMTYPE = "from_type";
	public static final String KEY_IDLIST_SLOT_ID = "slot_id";
	public static final String KEY_IDLIST_FROMSUBTYPE = "from_subtype";
	public static final String KEY_IDLIST_AD_STR = "ad_str";
	public static final String KEY_ALBUM_ID = "album_id";
	public static final String KEY_IDLIST_ICON_TYPE = "icon_type";
	public static final String KEY_IDLIST_ICONS = "icons";

	/**
	 * Further zone keys. getPrefecturesExt copies each one, when present, into the Card field of
	 * the same name.
	 */
	public static final String KEY_TV_UP = "tv_up";
	public static final String KEY_TV_DOWN = "tv_down";
	public static final String KEY_SHOW_NUM = "show_num";
	public static final String KEY_NUM_HALF = "num_half";
	public static final String KEY_NUM_HALF_100 = "num_half_100";
	public static final String KEY_NUM_FLOAT = "num_float";
	public static final String KEY_NUM_SOURCE = "num_source";
	public static final String KEY_REC_TYPE = "rec_type";
	public static final String KEY_UPDATE_SET = "update_set";
	public static final String KEY_TOP_MUSIC_VOTE = "anonymous_vote";
	public static final String KEY_TOP_MUSIC_VOTE_NUM = "total_vote_num";

	public static final String KEY_TOP_MUSIC_NEXT_UPDATE_TIME = "next_update_time";

	public static final String KEY_BANNER_PIC = "banner_pic";

	/** album list */
	public static final String KEY_ITEMS = "items";

	/** index part */
	public static final String KEY_INDEX = "index";

	/** episodes */
	public static final String KEY_EPISODE_ITEM = "data";

	/**
	 * current_album is stored as card.curAlbum. current_album_B and dl_res_current are stored as
	 * fields of the same name.
	 */
	public static final String KEY_CURRENT_ALBUM = "current_album";
	public static final String KEY_S1 = "s1";
	public static final String KEY_S1_ID = "id";
	public static final String KEY_S1_ALBUM_ID = "album_id";
	public static final String KEY_CURRENT_ALBUM_B = "current_album_B";
	public static final String KEY_DL_RES_CURRENT = "dl_res_current";
	public static final String KEY_CONTENT_FROM = "content_from";


	/**
	 * Returns an empty map when content is null or has no zones. Otherwise key j holds the Card
	 * for albumIdList entry j, so callers recover zone order by key, not by map iteration. An
	 * absent key leaves the field as new Card() set it, except programme, programmeNum, show_type
	 * and show_type_ico, which get explicit defaults. Most values are cast without a type check,
	 * so a value of another type under a recognised key throws ClassCastException and no map is
	 * returned.
	 */
	public static Map<Integer, Card> getPrefecturesExt(ViewObject content) {
		Map<Integer, Card> cards = new HashMap<Integer, Card>();
		if (content != null && !StringUtils.isEmptyList(content.albumIdList)) {
			List<Map<String, Object>> ZoneList = content.albumIdList;
			for (int j = 0; j < ZoneList.size(); j++) {
				Map<String, Object> zone = ZoneList.get(j);
				Card card = new Card();
				String name1 = (String) zone.get(KEY_IDLIST_NAME);
				DebugLog.log("dbg", "name = " + name1);
				if (name1 != null) {
					// The name value carries the display name and the card id joined by "~". A
					// value such as "Movies~42" gives name "Movies" and id "42", and the id is set
					// only when the two-part check passes.
					String[] name_id = StringUtils.split("~", name1);
					if (!StringUtils.isEmptyArray(name_id, 2)) {
						card.id = StringUtils.toStr(name_id[1], "");
					}
					if (!StringUtils.isEmptyArray(name_id, 1)) {
						card.name = name_id[0];
					}
				}

				// Read without a containsKey check, so a zone without idlist leaves albumIdList
				// null.
				card.albumIdList = (List<String>) zone.get(KEY_IDLIST);

				if (zone.containsKey(KEY_IDLIST_TYPE)) {
					card.type = (Integer) zone.get(KEY_IDLIST_TYPE);
				}
				if (zone.containsKey(KEY_IDLIST_EVENT)) {
					card.event = (String) zone.get(KEY_IDLIST_EVENT);
				}
				if (zone.containsKey(KEY_IDLIST_FROM_QISO)) {
					Integer integer = (Integer) zone.get(KEY_IDLIST_FROM_QISO);
					// isFromQiso is true only for the value 1. Any other number sets false.
					card.isFromQiso = integer == 1 ? true : false;
				}
				if (zone.containsKey(KEY_IDLIST_BKT)) {
					card.bkt = (String) zone.get(KEY_IDLIST_BKT);
				}
				if (zone.containsKey(KEY_IDLIST_EVENT_ID)) {
					card.event_id = (String) zone.get(KEY_IDLIST_EVENT_ID);
				}

				if (zone.containsKey(KEY_IDLIST_POS)) {
					card._pos = (String) zone.get(KEY_IDLIST_POS);
				}
				if (zone.containsKey(KEY_IDLIST_SUB_SHOW_TYPE)) {
					card.subshow_type = (Integer) zone.get(KEY_IDLIST_SUB_SHOW_TYPE);
				}

				if (zone.containsKey(KEY_IDLIST_LINE)) {
					card.lines = (Integer) zone.get(KEY_IDLIST_LINE);
				}
				if (zone.containsKey(KEY_IDLIST_HAS_BANNER)) {
					card.has_banner = (Integer) zone.get(KEY_IDLIST_HAS_BANNER);
				}
				if (zone.containsKey(KEY_IDLIST_HAS_MORE)) {
					card.has_more = (Integer) zone.get(KEY_IDLIST_HAS_MORE);
				}
				if (zone.containsKey(KEY_IDLIST_MORE_PATH)) {
					card.more_path = (String) zone.get(KEY_IDLIST_MORE_PATH);
				}
				if (zone.containsKey(KEY_IDLIST_HAS_NEXT)) {
					card.has_next = (Integer) zone.get(KEY_IDLIST_HAS_NEXT);
				}
				if (zone.containsKey(KEY_IDLIST_NEXT_PATH)) {
					card.next_path = (String) zone.get(KEY_IDLIST_NEXT_PATH);
				}
				if (zone.containsKey(KEY_IDLIST_RECOMMEND)) {
					card.recommend = (Integer) zone.get(KEY_IDLIST_RECOMMEND);
				}
				if (zone.containsKey(KEY_IDLIST_CARD_ID)) {
					card.card_id = (String) zone.get(KEY_IDLIST_CARD_ID);
				}
				if (zone.containsKey(KEY_IDLIST_VOTE_ADDR)) {
					card.vote_addr = (String) zone.get(KEY_IDLIST_VOTE_ADDR);
				}
				if (zone.containsKey(KEY_IDLIST_FROMTYPE)) {
					card.from_type = (Integer) zone.get(KEY_IDLIST_FROMTYPE);
				}
				if (zone.containsKey(KEY_IDLIST_SLOT_ID)) {
					card.slot_id = (Integer) zone.get(KEY_IDLIST_SLOT_ID);
				}
				if (zone.containsKey(KEY_IDLIST_FROMSUBTYPE)) {
					card.from_subtype = (Integer) zone.get(KEY_IDLIST_FROMSUBTYPE);
				}
				if (zone.containsKey(KEY_IDLIST_AD_STR)) {
					card.ad_str = (String) zone.get(KEY_IDLIST_AD_STR);
				}

				if (zone.containsKey(KEY_ALBUM_ID)) {
					card.album_id = (String) zone.get(KEY_ALBUM_ID);
				}
				if (zone.containsKey("no_topbg")) {
					card.no_topbg = (String) zone.get("no_topbg");
				}
				if (zone.containsKey("no_bottombg")) {
					card.no_bottombg = (String) zone.get("no_bottombg");
				}
				if (zone.containsKey("show_cotent")) {
					card.show_cotent = (String) zone.get("show_cotent");
				}
				if (zone.containsKey("location_type")) {
					card.location_type = (String) zone.get("location_type");
				}
				if (zone.containsKey("location")) {
					card.location = (String) zone.get("location");
				}
				if (zone.containsKey(KEY_IDLIST_ICON_TYPE)) {
					card.icon_type = (Integer) zone.get(KEY_IDLIST_ICON_TYPE);
				}
				if (zone.containsKey(KEY_IDLIST_ICONS)) {
					card.icons = (String) zone.get(KEY_IDLIST_ICONS);
				}

				Object objProgramme = zone.get(KEY_IDLIST_PRO);
				// pro starts at -1 and changes only when programme is a String that parses as an
				// int. "12" gives 12, but "abc" leaves -1 because the parse exception is
				// swallowed, and an Integer value skips the branch.
				card.pro = -1;
				if (objProgramme != null && objProgramme instanceof String) {
					try {
						card.pro = Integer.parseInt((String) objProgramme);
					} catch (Exception e) {
					}
				}
				// pron also starts at -1 here. It is set further down, and only from an Integer
				// value of programmeNum.
				card.pron = -1;
				if (zone.containsKey(KEY_TOP_MUSIC_VOTE)) {
					card.anonymous_vote = (String) zone.get(KEY_TOP_MUSIC_VOTE);
				}
				if (zone.containsKey(KEY_TOP_MUSIC_VOTE_NUM)) {
					card.total_vote_num = (String) zone.get(KEY_TOP_MUSIC_VOTE_NUM);
				}
				if (zone.containsKey(KEY_TOP_MUSIC_NEXT_UPDATE_TIME)) {
					card.next_update_time = (String) zone.get(KEY_TOP_MUSIC_NEXT_UPDATE_TIME);
				}
				if (zone.containsKey(KEY_BANNER_PIC)) {
					card.banner_pic = (String) zone.get(KEY_BANNER_PIC);
				}
				Object objProgrammeNum = zone.get(KEY_IDLIST_PRONUM);
				if (objProgrammeNum != null && objProgrammeNum instanceof Integer) {
					try {
						card.pron = (Integer) objProgrammeNum;
					} catch (Exception e) {
					}
				}

				// show_type stays -1, and show_type_icon stays an empty string, unless the zone
				// holds a value of the checked type.
				card.show_type = -1;
				Object objShowType = zone.get(KEY_IDLIST_SHOW_TYPE);
				if (objShowType != null && objShowType instanceof Integer) {
					try {
						card.show_type = (Integer) objShowType;
					} catch (Exception e) {
					}
				}

				card.show_type_icon = "";
				Object objShowTypeIcon = zone.get(KEY_IDLIST_SHOW_TYPE_ICON);
				if (objShowTypeIcon != null && objShowTypeIcon instanceof String) {
					try {
						card.show_type_icon = (String) objShowTypeIcon;
					} catch (Exception e) {
					}
				}

				/**adimg_h，adimg_w 控制焦点框大小*/
				Object av_h = zone.get(KEY_IDLIST_FOCUS_H);
				Object av_w = zone.get(KEY_IDLIST_FOCUS_W);
				// Both sizes are set together or not at all: an Integer height with a missing
				// width leaves both fields untouched.
				if (av_h != null && av_h instanceof Integer && av_w != null
						&& av_w instanceof Integer) {
					card.adimg_h = (Integer) av_h;
					card.adimg_w = (Integer) av_w;
				}
				// items here, and index and data below, are stored as the zone's own objects
				// through raw casts, with element types unchecked.
				if (zone.containsKey(KEY_ITEMS)) {
					card.albumItems = (List) zone.get(KEY_ITEMS);
				}

				if (zone.containsKey(KEY_NUM_FLOAT)) {
					card.num_float = (Integer) zone.get(KEY_NUM_FLOAT);
				}
				if (zone.containsKey(KEY_NUM_HALF)) {
					card.num_half = (Integer) zone.get(KEY_NUM_HALF);
				}
				if (zone.containsKey(KEY_NUM_HALF_100)) {
					card.num_half_100 = (Integer) zone.get(KEY_NUM_HALF_100);
				}
				if (zone.containsKey(KEY_NUM_SOURCE)) {
					card.num_source = (Integer) zone.get(KEY_NUM_SOURCE);
				}
				if (zone.containsKey(KEY_REC_TYPE)) {
					card.rec_type = (Integer) zone.get(KEY_REC_TYPE);
				}
				if (zone.containsKey(KEY_TV_UP)) {
					card.tv_up = (String) zone.get(KEY_TV_UP);
				}
				if (zone.containsKey(KEY_TV_DOWN)) {
					card.tv_down = (String) zone.get(KEY_TV_DOWN);
				}
				if (zone.containsKey(KEY_SHOW_NUM)) {
					card.show_num = (Integer) zone.get(KEY_SHOW_NUM);
				}
				if (zone.containsKey(KEY_UPDATE_SET)) {
					card.update_set = (String) zone.get(KEY_UPDATE_SET);
				}
				// index
				if (zone.containsKey(KEY_INDEX)) {
					card.index = (Map) zone.get(KEY_INDEX);
				}
				// episodes
				if (zone.containsKey(KEY_EPISODE_ITEM)) {
					card.allEpisodes = (List) zone.get(KEY_EPISODE_ITEM);

				}
				if (zone.containsKey(KEY_CURRENT_ALBUM)) {
					card.curAlbum = (CURRENT_ALBUM) zone.get(KEY_CURRENT_ALBUM);
				}

				if (zone.containsKey(KEY_CURRENT_ALBUM_B)) {
					card.current_album_B = (_B) zone.get(KEY_CURRENT_ALBUM_B);
				}

				if (zone.containsKey(KEY_DL_RES_CURRENT)) {
					card.dl_res_current = (List) zone.get(KEY_DL_RES_CURRENT);
				}
				if(zone.containsKey(KEY_CONTENT_FROM)) {
					card.content_from = (Integer) zone.get(KEY_CONTENT_FROM);
				}
				if(zone.containsKey("pp")){
					card.pp = (String) zone.get("pp");
				}
				if(zone.containsKey("order")) {
					card.order = (Integer)zone.get("order");
				}
				if(zone.containsKey("has_committer")) {
					card.has_committer = (Integer)zone.get("has_committer");
				}
				// Keyed by loop index rather than card id, so two zones with the same name still
				// give two entries.
				cards.put(j, card);
			}
		}
		return cards;
	}

	/**
	 * Flattens the idlist of every zone, in zone then list order, and looks up each id in
	 * albumArray. Ids with no value, or with a value that is not an _A, are skipped, and an id
	 * listed twice yields its item twice. Returns an empty list when the input is null, has no
	 * zones or has no albumArray. As a side effect, an empty event_id on the input is filled from
	 * the event of the first zone whose value is non-empty.
	 */
	public static List<_A> getRecommendAlbumList(ViewObject album_doc_recommend) {
		List<_A> result = new ArrayList<_A>();
		if (album_doc_recommend != null && !StringUtils.isEmptyList(album_doc_recommend.albumIdList)
				&& album_doc_recommend.albumArray != null) {
			List<Map<String, Object>> recommendMaps = album_doc_recommend.albumIdList;
			int zoneCount = recommendMaps.size();
			List<String> zoneIds = new ArrayList<String>();
			List<String> ideList = null;
			for (int i = 0; i < zoneCount; i++) {
				Map<String, Object> zone = recommendMaps.get(i);
				// A zone without idlist gives null here and is passed over by the emptiness check
				// below.
				ideList = (List<String>) zone.get(KEY_IDLIST);
				if (StringUtils.isEmpty(album_doc_recommend.event_id)) {
					album_doc_recommend.event_id = (String) zone.get(KEY_IDLIST_EVENT);
				}
				if (StringUtils.isEmpty(album_doc_recommend.event_id)) {
					album_doc_recommend.event_id = (String) zone.get(KEY_IDLIST_EVENT);
				}
				if (!StringUtils.isEmptyList(ideList)) {
					zoneIds.addAll(ideList);
				}
			}
			if (!StringUtils.isEmptyList(zoneIds)) {
				_A item = null;
				Object itemtmp;
				for (String id : zoneIds) {
					// albumArray is looked up with the same string ids that the zones list.
					itemtmp = album_doc_recommend.albumArray.get(id);
					if (itemtmp != null && itemtmp instanceof _A) {
						item = (_A) itemtmp;
						result.add(item);
					}
				}
			}
		}
		return result;
	}
}
