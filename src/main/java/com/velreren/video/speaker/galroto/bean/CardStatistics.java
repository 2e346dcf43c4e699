/*
 * Card-level statistics that extend BaseStatistics with zone, time slice, pingback type and ad
 * strings, a StatisticsControl, an is_cupid int and two ad-exposure flags.
 */
package com.velreren.video.speaker.galroto.bean;

import java.util.Map;

public class CardStatistics extends BaseStatistics {
    public String zone_id;//卡片展示坑位
    public String time_slice;
    public String ptype;

    @Deprecated
    public String s_docids;

    public String from_type;

    public StatisticsControl statistics_control;
    private transient Map<String, String> extractedPbStr;
    //是否上报pb,对于AdCard
    public boolean hasAdCardShow = false;
    /**
     * A separate flag from hasAdCardShow; both start false on a newly built object.
     */
    public boolean hasAdCardRateShow = false;

    public String block;
    public String pingback_type;
    public String ad_type;
    public String ad_str;
    public String ad_index;
    public String r_show_type;
    public String r_click_type;
    public String r_show_usract;
    public String r_click_usract;
    public String ad_str_key;
    public boolean ad_flag;

    public int is_cupid;//卡片是否为广告投放的卡片
    public String from_subtype;
}
