package org.velreren.basecore.card.model.statistics;

import com.velreren.video.speaker.galroto.v2.statistics.BaseStatistics;

/**
 * Card-level tracking fields. Unset String fields stay null and unset int fields stay 0, so a zero
 * count cannot be told apart from a missing one.
 */
@SuppressWarnings({"SpellCheckingInspection", "Anonymous2MethodRef"})
public class CardStatistics extends BaseStatistics {
    private static final long serialVersionUID = 1L;

    //页面的ID，此处是Code（page.getCode())
    public String ptid;
    //所在卡片的内部序号
    public String block;
    public String ad_zone_id;
    //机型
    public String ptype;

    //展示曝光
    public String show_type;
    public String show_usract;
    //点击
    public String click_type;
    public String click_usract;

    //新增展示曝光
    public String r_show_type;
    public String r_show_usract;
    //新增点击
    public String r_click_type;
    public String r_click_usract;
    public String c_rclktp;
    //曝光或点击时，卡片列表里取卡片ID
    public String cardlist;
    //曝光或点击时，卡片列表里取卡片位置
    public String cardposlist;
    //曝光或点击时，item列表里取item卡片ID
    public String itemlist;
    //曝光或点击时，item列表里取item卡片位置
    public String itemposlist;
    // docs and cardrctp are ints, unlike most fields here, so a missing value reads as 0.
    public int docs;
    public int cardrctp;

    //用户访问中的访问路径上一个页面端的rpage
    public String from_subtype;
    //用户访问中的访问路径上一个页面端的机器/人工人群类型
    public String from_type;
    //用户访问中的访问路径上一个卡片
    public String from_card_id;
    //用户访问中的访问路径上一个卡片的位置，（从1开始）
    public int from_card_show_order;
    //用户访问中的访问路径上一个卡片的类型
    public int from_card_show_type;
    //用户访问中的访问路径上一个页面的URI（使用上一个页面的Code）
    public String from_page_id;
    //用户访问中的访问路径上一个页面的名称（使用上一个页面的Name）
    public String from_page_name;
    //用户访问中的访问路径上一个卡片片区，如首页大卡区
    public String from_page_block;

    public String itemsourcelist;
    public String eventId;
    public String area;
    public String source;
    public String event;
    // search_time is also an int and defaults to 0.
    public int search_time;
    public String time_slice;
    public String card_block;
    public String slot_id;
    public String bucket;
    public String pingback_type;
    public String s_docids;
    public String spid;
    public String from_card_name;
}
