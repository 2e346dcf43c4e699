/*
 * Event is a Gson-mapped, Serializable record of one action. It carries integer action_type and
 * sub_type, a typed legacy Data block, a free-form key/value map, replace-key data, statistics, a
 * path map, Bizdata and text. The map is reached only through getData, getStringData,
 * getDataString, getEventData, putData and putStringData. Readers return null while the map is
 * absent, and the first put creates it, so callers need no setup order. The JSON names cross: the
 * private map is read from key "data", while the deprecated Data field is read from key
 * "eventData".
 */
package com.velreren.video.speaker.galroto.bean;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class Event implements Serializable {

    /**
     * Has no initializer, so it stays 0 when the JSON has no action_type key.
     */
    public int action_type;
    /**
     * Starts at -1 so that "not set" differs from a real 0. Event has an implicit no-arg
     * constructor, which Gson calls, so the -1 survives when the JSON has no sub_type key.
     */
    public int sub_type = -1;

    /**
     * 废弃了，用{@link #getData(String)}，{@link #eventData}替换
     */
    @SerializedName("eventData")
    @Deprecated
    public Data data;
    /**
     * Takes the JSON object under key "data", while the deprecated field above takes key
     * "eventData". Swapping the two annotations would send each JSON object into the other field.
     * Values are whatever Gson builds for Object: strings, Doubles for numbers, Booleans, and
     * nested maps or lists.
     */
    @SerializedName("data")
    private HashMap<String, Object> eventData;

    /**
     * Uses the same Data shape as the deprecated field, filled from key "replace_key"; it stays
     * null when the key is absent.
     */
    @SerializedName("replace_key")
    public Data replaceKey;

    /**
     * Keeps the JSON "statistics" object as a raw map, separate from the typed eventStatistics
     * field below, which has no key mapping of its own.
     */
    @SerializedName("statistics")
    public HashMap<String, Object> statisticsMap;
    public EventStatistics eventStatistics;

    /**
     * Integer keys: Gson converts the JSON object's string keys to Integer, so a key that is not
     * an integer fails parsing.
     */
    public HashMap<Integer, String> event_path;
    public Bizdata biz_data;
    public String txt;

    /**
     * Transient, so neither Java serialization nor Gson carries it. A deserialized Event starts
     * with false, and a copy made through either path loses any true value.
     */
    public transient boolean processing = false;


    /**
     * Returns null both when the map was never created and when the key is missing or maps to
     * null; callers cannot tell these cases apart.
     */
    public Object getData(String key) {
        return eventData != null ? eventData.get(key) : null;
    }

    /**
     * Returns exactly what getStringData returns.
     */
    @Deprecated
    public String getDataString(String key) {
        // Delegates to getData, so an absent map and an absent key both yield null here.
        Object o = getData(key);
        return o == null ? null : String.valueOf(o);
    }

    /**
     * Turns any stored value into text with String.valueOf. Numbers parsed by Gson into an Object
     * are Doubles, so {"data":{"n":5}} makes getStringData("n") return "5.0", not "5".
     */
    public String getStringData(String key) {
        // A null value stays null rather than becoming the text "null" that String.valueOf would
        // give.
        Object o = getData(key);
        return o == null ? null : String.valueOf(o);
    }


    /**
     * Returns the live map, not a copy: changes made through it show up in getData, and the result
     * is null until JSON fills the map or putData runs.
     */
    public HashMap<String, Object> getEventData() {
        return eventData;
    }

    /**
     * Casts the previous value to String. If the key already held a non-String, such as a Double
     * read from JSON, the new value is stored first and then the cast throws ClassCastException.
     */
    public String putStringData(String key, String value) {
        return (String) putData(key, value);
    }

    /**
     * Creates the map on first use, then returns the value previously under the key, or null.
     * HashMap accepts null keys and null values, so a null put is stored, not ignored.
     */
    public Object putData(String key, Object value) {
        if (eventData == null) {
            eventData = new HashMap<>();
        }
        // The returned previous value lets putStringData report what it replaced.
        return eventData.put(key, value);
    }

    /**
     * A flat bag of optional fields filled from an event's JSON. Each field maps to the JSON key
     * of the same name unless annotated. String and boxed fields stay null and int fields stay 0
     * when absent, except the three with initializers at the end.
     */
    public static class Data implements Serializable {
        public String action;
        public String ad;
        public int ad_deep_link_dialog_flag;
        public int ad_deeplink_click_type;
        public String ad_index;
        public int add;
        public String agentType;
        public String agree;
        public String agree_count;
        public String aid;
        public String album_id;
        public String anonymous_vote;
        public String app_key;
        public String auto;
        public String autoRenew;
        public int batch_num;
        public String bg_color;
        public String birthday;
        public int bizType;
        public BizParams biz_params;
        public String block;
        /**
         * Read from JSON key "blocks" into a list of Block; it is null, not empty, when the key is
         * absent.
         */
        @SerializedName("blocks")
        public List<Block> blockList;
        public String block_range;
        public String businessType;
        public String button;
        public String card_id;
        public int category;
        public String category_id;
        public String category_type;
        public String channel;
        public String channelCode;
        public String charge_status;
        public String cid;
        /**
         * Boxed Long, so an absent value stays null. The String circle_id is a separate JSON key.
         */
        public Long circleId;
        public String circle_count;
        public String circle_id;
        public String collectionId;
        public String comment_id;
        public String content;
        public String content_id;
        public String credits;
        public int ctype;
        public String current_uid;
        public String d_url;
        public String dbredirect;
        public String description;
        public String detailPage;
        public int dl_level;
        public String dl_tips;
        public String dl_tips_fun;
        public String dl_tips_sport;
        public String dl_tips_tennis;
        public String duration;
        public String edit_status;
        public String end_time;
        public String enter_type;
        /**
         * A primitive long, so an absent entity_id reads as 0.
         */
        public long entity_id;
        public int entity_type;
        public String entity_url;
        public String errorMsg;
        public String event_id;
        public String extend_type;
        public String fc;
        public String feed_count;
        public String feed_data;
        public String feed_id;
        public String file_id;
        public String first_frame_url;
        public int flag;
        public String focus;
        public String focus_num;
        public String focus_url;
        public int follow_count;
        public String fr;
        public String fresh_url;
        public String from_page;
        public String from_subtype;
        public String from_type;
        public String fv;
        public String gender;
        public int has_corrected;
        public int has_pics;
        public String has_popup;
        public int height;
        public String hide_three_filter;
        public String hide_three_name_filter;
        public String icon;
        public String id;
        public String img;
        public String imgUrl;
        public int index;
        public String indexs;
        public String isSharedToPaoPao;
        public int is_3d;
        public String is_administrator;
        public String is_fan;
        public String is_free;
        public String is_master;
        public int is_province;
        public int is_push;
        public String is_save;
        public int is_short;
        public String is_show0;
        public String is_show1;
        public String is_show2;
        public String is_show3;
        public String is_show4;
        public String is_user_shutup;
        public String ishow_anchor_id;
        public String ishow_room_id;
        public String keyword;
        public int label;
        /**
         * Read from JSON key "load_url".
         */
        @SerializedName("load_url")
        public String loadUrl;
        public String load_img;
        public LoadingParams loading;
        public String locateComment;
        public String lottie;
        public String material_id;
        public String material_type;
        public String meta_id;
        public String meta_txt;
        public String miniPath;
        public String msg;
        public String msg_data;
        public String msg_key;
        public String name;
        public String names;
        public String need_qc;
        public String nickname;
        public int no_category_lib;
        public String oid;
        public String open_comment;
        public int open_type;
        public String order;
        public int order_type;
        public String otherInfo;
        public String other_click_url;
        public String other_statistics;
        public String owner;
        public String pack_name;
        public String page;
        public String pageInfo;
        public String page_id;
        public String page_name;
        public String page_size;
        public String page_sort;
        public String page_st;
        public String page_t;
        public String page_tags;
        public String page_type;
        public String page_v;
        public String pic;
        public String pics;
        public String pid;
        public String playParams;
        public String playType;
        public String play_tv_id;
        public String pop_content;
        public int pop_type;
        public String position;
        public String pp_id;
        public String preview_img_1;
        public String preview_img_2;
        public String preview_img_3;
        public String preview_img_4;
        public String preview_img_5;
        public String preview_param;
        public String programmeId;
        public String prompt_description;
        public Long propId;
        public String proper_title;
        public String provider;
        public String ps;
        public String qbb_Schema_half;
        public String qipu_id;
        public String qpid;
        public String r_area;
        public String r_bkt;
        public String r_card_pos;
        public String r_card_type;
        public String r_eid;
        public String r_eventid;
        public String r_from_rec;
        public String r_res_resource;
        public String r_tag;
        public String rec;
        public String refresh_page;
        public String refresh_url;
        public String refresh_with_record;
        public String relation;
        public String release_date;
        public String reply_id;
        public String req_all;
        public String resourceId;
        public String reward_text;
        public String reward_total;
        public String right_top_url;
        public String rseat;
        public String s_qr;
        public String series;
        public String serviceShow;
        public String shareFrom;
        public String shareImg;
        public String shareUrl;
        public String shareWXMP;
        public String shareWXMPUrl;
        public String share_desc;
        public String share_feedid;
        public String share_imageUrl;
        public String share_title;
        public String share_url;
        public String showStatus;
        public String show_num;
        public int sign;
        public String site;
        public String skinid;
        public String skip_note;
        public String source;
        public String source1;
        public String source2;
        public String sourceType;
        public String source_type;
        public String sport_switch;
        public String star_name;
        public String start_time;
        public String state;
        public String status;
        public String subKeys;
        public String subType;
        public String sub_key;
        /**
         * An int sub_type and a String subType live side by side under different JSON keys;
         * neither fills the other.
         */
        public int sub_type;
        public String suid;
        public boolean support_multiple;
        public int t_pano;
        public String tab;
        public String tabName;
        public String tab_block_id;
        public String tab_entity_id;
        public String tab_id;
        public String tab_index;
        public String tab_key;
        public String tag;
        public String tag_id;
        public String tag_must_open;
        public String tags;
        public String target_id;
        public String theme_id;
        public String thumbnail_url;
        public String time;
        public String title;
        public int trend_tab_type;
        public String tv_id;
        public String tv_title;
        public String tvid;
        public int type;
        public String uid;
        public String uploader_name;
        public String url;
        public String url_attrs;
        public String url_extend;
        public String user_content;
        public String user_id;
        public String user_type;
        public String uv_count;
        public String vcid;
        public String vid;
        public String videoUrl;
        public String video_auto_play;
        public String video_img;
        public String video_resolutions;
        public int video_type;
        public String vipProduct;
        public String vip_level;
        public String vip_mark;
        public String vip_type;
        public String vote_data;
        public String vote_id;
        public boolean vote_isJoined;
        public String vv;
        public int vv_f;
        public int vv_m;
        public int vv_p;
        public String vv_t;
        public String wall_id;
        public String wall_type;
        public String webTitle;
        public String weixin_share_imageUrl;
        public String weixin_share_url;
        public int width;
        public String zone_id;
        /**
         * The -1, 1 and -1 initializers run in Data's implicit no-arg constructor, so they remain
         * whenever the JSON omits those keys, unlike the other int fields, which default to 0.
         */
        public int _pc = -1;
        public int t_3d = 1;
        public int snip_time_point = -1;

        /**
         * The card argument is ignored, and the raw feed_data string is returned unchanged.
         */
        @Deprecated
        public String getFeed_data(Card card) {
            return feed_data;
        }

        private void modifyFeedData(Card card) {}

        /**
         * Loading options: an int type and two image strings.
         */
        public static class LoadingParams implements Serializable {
            public int type;
            public String img;
            public String sub_img;

            public LoadingParams() {}

            /**
             * Reads an int and then two strings, so whatever wrote the parcel must write type, img
             * and sub_img in that same order. A different order would shift every value.
             */
            protected LoadingParams(Parcel parcel) {
                type = parcel.readInt();
                img = parcel.readString();
                sub_img = parcel.readString();
            }
        }
    }

    /**
     * Plugin-related data. biz_params is a LinkedHashMap, so its entries keep insertion order,
     * which under Gson is their order in the JSON.
     */
    public static class Bizdata implements Serializable {
        public String biz_plugin;
        public LinkedHashMap<String, String> biz_params;
        public String biz_id;

        public Bizdata() {}

        /**
         * The read order is biz_id, biz_params, biz_plugin, which differs from the declaration
         * order; the writer must use the same sequence.
         */
        protected Bizdata(Parcel parcel) {
            biz_id = parcel.readString();
            // The serializable read is cast unchecked to a raw LinkedHashMap, so a parcel holding
            // another map type fails here with ClassCastException.
            biz_params = (LinkedHashMap) parcel.readSerializable();
            biz_plugin = parcel.readString();
        }
    }


    /**
     * Five string fields, each read from the JSON key of the same name.
     */
    public static class BizParams implements Serializable {
        public String biz_params;
        public String biz_extend_params;
        public String biz_sub_id;
        public String biz_dynamic_params;
        public String biz_statistics;

        public BizParams() {}

        /**
         * Reads the five strings in declaration order, and any writer must match that order.
         */
        protected BizParams(Parcel parcel) {
            biz_params = parcel.readString();
            biz_extend_params = parcel.readString();
            biz_sub_id = parcel.readString();
            biz_dynamic_params = parcel.readString();
            biz_statistics = parcel.readString();
        }
    }


}
