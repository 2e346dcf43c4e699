package org.velreren.basecore.card.model.item;

import java.io.Serializable;

/**
 * An ad item of a card; ad_json is parsed into data.
 */
public class _AD extends _ITEM {

    private static final long serialVersionUID = 1L;

    public int id;
    public int slot_id;
    public int partner_id;
    public int web_effective;
    public String pack_version;
    public int type;
    public int open_type;
    public String trd_link;
    public String ad_link;
    public int call_app;
    public String ad_name;
    public String list_logo;
    public String popup_pic;
    public long uptime;
    public String ad_desc;
    public String banner_pic;
    public String app_dp;
    public String pack_name;
    public String app_details;
    public String adimg_w;
    public String adimg_h;
    public String ad_json;
    public Data data;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        public int ntype;
        public String page_id;
        public int app_type;
        public String event_type;
        public String event_id;
        public String movie_id;
        public String score;
        public String now_price;
        public String movie_level;
        public String from_type;
        public String from_subtype;
        public String cinema_id;
        public String game_id;
        public String app_id;
        public String good_id;
        public String member_service_id;
        public String old_price;
        public String transform_price;
        public String fc;
        public String fr;
        public String month;
        public String date;
        public String pid;
        public String share_ico;
        public String qipu_id;
        public String webLink;
        public String webName;
    }
}
