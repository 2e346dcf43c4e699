package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import hessian.CURRENT_ALBUM;
import hessian._B;

/**
 * A card (zone) of a legacy card page: its ids, layout switches and albums.
 */
public class Card implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public List<String> albumIdList;
    public int type;
    public String event;
    public boolean isFromQiso;
    public String bkt;
    public String event_id;
    public String _pos;
    public int subshow_type;
    public int lines;
    public int has_banner;
    public int has_more;
    public String more_path;
    public int has_next;
    public String next_path;
    public int recommend;
    public String card_id;
    public String vote_addr;
    public int from_type;
    public int slot_id;
    public int from_subtype;
    public String ad_str;
    public String album_id;
    public String no_topbg;
    public String no_bottombg;
    public String show_cotent;
    public String location_type;
    public String location;
    public int icon_type;
    public String icons;
    public int pro;
    public int pron;
    public String anonymous_vote;
    public String total_vote_num;
    public String next_update_time;
    public String banner_pic;
    public int show_type;
    public String show_type_icon;
    public int adimg_h;
    public int adimg_w;
    public List albumItems;
    public int num_float;
    public int num_half;
    public int num_half_100;
    public int num_source;
    public int rec_type;
    public String tv_up;
    public String tv_down;
    public int show_num;
    public String update_set;
    public Map index;
    public List allEpisodes;
    public CURRENT_ALBUM curAlbum;
    public _B current_album_B;
    public List dl_res_current;
    public int content_from;
    public String pp;
    public int order;
    public int has_committer;
}
