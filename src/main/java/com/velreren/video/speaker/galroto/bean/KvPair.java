/*
 * Holds page-level key-value settings as a serializable bag of public fields with no methods, so
 * callers read and write every field directly. Most flags are strings such as "1" or "0" and stay
 * null when never set, while the int and boolean fields default to 0 and false. A few names come
 * in more than one form, such as feed_id and feedId or wall_id and wallId. These are independent
 * fields, and nothing in the class copies one into another.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;

/**
 * None of the fields is transient, so Java serialization writes every field listed here, including
 * the colour and text strings.
 */
public class KvPair implements Serializable {
    public String chat_tab;
    public String video_tab;
    public String feed_id;
    public String feedId;
    public String wall_id;
    public String wall_name; // 话题名
    public String biz_data;
    /**
     * page_type is kept as a string, so a check must compare against "1" or "2" as text; null or
     * any other value matches neither documented case.
     */
    public String page_type; // 	1: 全部feed；2:热门feed

    public String hot_first_desc;
    public String hot_refresh_desc;
    public String read_count; // 看过数
    public String coupon_count; // 	优惠券套数量
    public String vod_coupon_count;
    /**
     * The documented 1/0 flags in this class are strings, so a null field means the value was
     * never provided, which is neither "1" nor "0".
     */
    public String has_levo_entry; // 	是否要添加标签（1:是；0:否）
    public String see_more_tab; //	默认 tab
    public String pp_paopaoWall; // 	泡泡墙
    public String contentDisplayEnable; // 	是否使用卡片的内容展示功能（统一可见内容功能）（1:是；0 :否）
    public String fakeWriteEnable; // 	是否使用卡片的发布功能（统一可见内容功能）（1:是；0:否）
    public String pp_fakeWriteEnable;
    public String newPPComment; // 	是否使用卡片中心的话题发布（主页信息流）（1:是；0 :否）
    public String inputBoxEnable; // 	是否使用卡片的常量框（统一可见内容功能）（1:是；0:否）
    public String pp_inputBoxEnable;
    public String qc_real;
    /**
     * isShutUp, qc_status and isDelete are primitive ints, so an absent value reads as 0 and
     * cannot be told apart from an explicit 0.
     */
    public int isShutUp;
    public int qc_status;
    public int isDelete;
    public String qc_word;
    public String imgUrl;
    /**
     * Counts such as read_count, comment_count, agree_count and share_count are strings, so any
     * arithmetic needs parsing that handles null or non-numeric text.
     */
    public String comment_count;
    public String agree_count;
    public String share_count;
    public int entityType;
    public String url;
    public String pass_people_data;
    public String share_url;
    public String share_img;
    public String title;
    public String description;
    public String loginEnable;
    /**
     * 首页活动皮肤的背景色
     */
    public String activity_bg_color;

    /**
     * 首页活动皮肤的文字色
     */
    public String activity_text_color;

    public String event_type;

    public String event_id;

    public String event_form;

    public String event_status;

    public int is_theater;

    public int relatedAllCircles;

    public int tab_status;

    /**
     * wallId is a long while wall_id is a String; they are separate fields, and a caller must read
     * whichever one was populated.
     */
    public long wallId;
    public boolean wallJoin; // whether join the wall
    /**
     * wallType is 0 when never set, which is neither of the two documented values 1 and 2.
     */
    public int wallType; // wall type :1 is create by user ,2 is create by company (public)

    public String uploadImageEnable; // 上传图片


    // 用户圈首页卡片皮肤新增字段
    public String vip_top_navi_text_color; // 默认单tab未选中字体色
    public String vip_top_navi_text_color_selected; // 默认单tab选中字体色
    public String vip_sub_navi_text_color; // 默认选中未选中字体色
    public String vip_sub_navi_text_color_selected;
    public String vip_ptr_loading_color; // 下拉刷新
    public String vip_top_search_icon_color; // 搜索色和选中色
    /**
     * 素材来源
     */
    public String provider;
    /**
     * 一句话聚合规则
     */
    public String one_box_info;
    /**
     * 是否展示卡片
     * 0 : 不展示默认下线tab内容
     * 1 : 展示默认地上线tab内容
     */
    public String is_show_custom;

    /**
     * 是否展示Pingback 1为展示 0为不展示
     */
    public String is_show_pp;

    /**
     * 纯留言 or 留言+票投。1 纯留言，2 留言+ 票投
     */
    public String is_show_vote;
    /**
     * vote_url
     */
    public String vote_url;
    /**
     * vote_title
     */
    public String vote_title;

    public String c_vote_type;

    public String is_show_chat;

    public String c_vote_url;

    public String page_url;

    public String c_vote_icon;

    public String chat_room_id;

    public String chat_room_status;

    public String overdue_tv_id;

    public String feed_comment_url;

    /**
     * 弹幕以及统计相关
     * 总人数
     */
    public int all;
    /**
     * 文章评论
     */
    public String barrage_desc;

    /**
     * Times such as newest_time, last_feed_time and latest_feed_time are strings, so comparing or
     * ordering them needs parsing first.
     */
    public String newest_time;

    /**
     * 文章支持数
     */
    public String agree;

    public String hot_count;

    public String last_hot_id;

    public String last_hot_score;

    public String status;

    public String status_code;

    public String status_text_color;

    public String chat_room_tab;
    // 更多评论链接
    public String like_next_url;
    // 极速流量包删除后的说明
    public String un_sub_desc;
    public String notice;
    public int no_search_result;
    public String rec_url;
    public String chat_room_channel;
    public String last_feed_id;
    public String latest_feed_id;
    public String sign_success_pop;

    // 评论区是否可发弹幕 1可以 其他类型可用
    public String live_bullet_hell;

    public String custom_h5_type;

    public String custom_url;

    public String pid;

    public String content_id;

    public String circle_id;

    public String circle_name;

    public String circle_type;

    public String circleBusinessType;

    /**
     * 过滤规则标签名称
     */
    public String default_filter;

    public String hot_icon;

    /**
     * The bubble fields start as empty strings rather than null on any instance created with new,
     * so string calls on them need no null check unless something later assigns null.
     */
    public String bubble_entity = "";
    public String bubble_icon = "";
    public String bubble_mark = "";
    public String show_bubble = "";
    public String bubble_type = "";

    public String bg_title;
    public String sub_title;
    public String cardview_fakes_id ;
    public String default_content_url ;
    public String default_tab ;
    public String login_hint ;
    public String is_send_fake;

    public String last_message_id ;
    public String last_feed_time ;

    public String pg_ctl;
    public String pg_version;
    public String rh_version;

    public int cut_video;
    public String page;
    public String pp_ext;
    public String mbd;

    public String sign_get_phone_data;
    public String unsub_after_refresh;

    public String title_block;

    /**
     * content_uid
     */
    public String content_uid;

    public String share_gift_img;
    public String share_gift_url;
    public String share_gift_timestartcs;
    public String share_gift_activity_id;
    public String share_gift_fxyl_img;

    public String wallet_guide_pop; // 是否显示钱包后提示引导弹框

    public String share_gift_hdurl;         //分享得流量异常重新回调
    public String share_gift_isvalid;       //是否更新分享得流量倒计时信息

    public String latest_feed_time;
    public String show_default_title;

    /**
     * 领取流量相关
     */
    public String welfare_id; //极速卡福利id
    public String welfare_name; //极速卡福利名

    /**
     * 领取流量卡片相关
     */
    public String top_bg_color;

    public String userinfo_btn_bg_color;

    public String userinfo_btn_text_color;

    public String login_now;

    public String anchor;

    public String associate_video_url;

    public String background_image;

    public String bg_stretch;

    public String dl_res;

    public String data_tips;

    public String heading_down_color;

    public String heading_up_color;

    public String long_click_guide_strategy;

    public String noLikeIcon;

    public String passport_id;

    public String push;

    public String refreshPaoPaoTab;

    public String refresh_cards;

    public String totalCount;

    public String trade_flow_link;

    /**
     * The progress icon is held in two pairs of fields, png2X/png3X and _2x/_3x, which are
     * independent of each other.
     */
    public String c_vote_progress_color;
    public String c_vote_progress_icon_png2X;
    public String c_vote_progress_icon_png3X;
    public String c_vote_progress_icon_2x;
    public String c_vote_progress_icon_3x;

    /**
     * isMerge is a plain boolean starting false; no method here changes it, so its value depends
     * entirely on callers.
     */
    public boolean isMerge = false;

}
