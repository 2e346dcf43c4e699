package org.velreren.basecore.card.model.unit;

import com.velreren.video.speaker.galroto.v2.statistics.EventStatistics;

import java.io.Serializable;
import java.util.List;

public class EVENT implements Serializable {
	private static final long serialVersionUID = 1L;
	public String txt;
	public String icon;
	public String icon_dark;
	public int type;
    /**
     * A String here, unlike the int show_order on Card and _B.
     */
    public String show_order;
	public Data data;
    /**
     * Serialized together with the event. _ITEM.getStatistics returns this field instead of the
     * item's own statistics whenever click_event is set.
     */
    public EventStatistics eventStatistics;

	public static class VipInfo implements Serializable{
		public String vipType;
		public int expired;
		public String vipIcon;
		public String vipTextTime;
		public String vipTextDesc;
	}


	/**
	 * Has the same fields as PluginParams but is a separate type; Data holds one of each, as
	 * biz_params and plugin_params.
	 */
	public static class BizParams implements Serializable{
		public String biz_params;
		public String biz_statistics;
		public String biz_sub_id;
        public String biz_extend_params;
        public String biz_dynamic_params;
	}

	public static class PluginParams implements Serializable{
		public String biz_params;
		public String biz_statistics;
		public String biz_sub_id;
		public String biz_extend_params;
		public String biz_dynamic_params;
	}

	public static class Data implements Serializable {
		public String url;
        public String detailPage;
        public String card_id;
        public String page_id;
        public String pp_id;
        public String page_t;
        public String page_st;
        public String page_v;
        public String page_sort;
        public String page_name;
        public String page_type;
        public String page_tags;
        public String other_click_url;
        public String other_statistics;
        public String play_tv_id;
		/**
		 * A JSON document kept as a raw string, as the example shows; nothing here parses it.
		 */
		public String filter; //"{\"type\":0,\"filter\":{\"sort\":10,\"cid\":11,\"cats\":[\"音乐\"]}}"
		public int type;
		public String category;
		public String nav;
		public String name;
		public String tpl_id;
		public String title;
		public String icon;
		public String text;
        public String height;
        public String width;
		public String category_id;
		public String album_id;
		public String from_type;
		public String from_subtype;
		public String channel;
		public String channel_color;
		public String source;
		public String source1;
		public String source2;
		public String source_type;
		public String id;
		public String biz_id;
		/**
		 * An object, not to be confused with the String field biz_params inside BizParams.
		 */
		public BizParams biz_params;
        public String tv_id;
        public String vod_url;
		public String user_id;
		public String aid;
		public String target_id;
		public String state;
		public int no_category_lib;
		public int open_type;

		/**
		 * bizId and biz_id are distinct fields; setting one does not set the other.
		 */
		public String bizId;
		public String biz_plugin;
		public String eventId;
		public String componentName;
		public String adPageId;
		public int ad_index;

		public PluginParams plugin_params;
        public String refresh_page;

        public String ishow_room_id;
        public String ishow_anchor_id;
        public int is_3d;
        public int is_province;
        public String uid;
        public int has_update;
        public String user_type;
        public int video_type;
        public String wall_id;
        public String zone_id;
        public String feed_id;
        /**
         * Defaults to 1, while the other int fields default to 0.
         */
        public int t_3d = 1;
		public String mobile;
		public String msg;
		public String shareUrl;
		public String deadline;
        public int todayHasJoined;
        public int userCouldJoinTimes;

		/**
		 * Separate from plugin_params; neither one is derived from the other here.
		 */
		public String plugin_params_string;
		public String load_img;
        public String sub_load_img;
        public List<String> sub_items;

        public String site;

        public int update_num;

        public String nick_name; //主播昵称

        public String service_entry;
        public String ad;
        /** the ad of an ad event, parsed from "ad" when that is an object */
        public org.velreren.basecore.card.model.item._AD mAd;
        public String vip_type_icon;
        public String vip_expired_icon;
        public String reward_text;
        public String reward_total;

        public String vip_type;
        public String vip_focus;
        public String vip_qrcode_url;
        public List<VipInfo> vipInfoList;

        public String refreshUrl;
        public String level;

        public int t_pano;
        public String skip_note;

        public String button;
        public String isWalletPwdSet;
        public String keyword;
        public String relation;
        public String tab_block_id;
        public String tab_entity_id;
        public String tab_id;
        public String tab_key;
        public String tag_must_open;
        public String v_status;
        public String videoUrl;
    }
}
