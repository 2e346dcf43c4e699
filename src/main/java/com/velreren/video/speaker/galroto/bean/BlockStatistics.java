/*
 * Block-level statistics that extend BaseStatistics with click, recommendation, tag, source and ad
 * reporting strings, a StatisticsControl, an is_cupid int and two ad-exposure flags.
 */
package com.velreren.video.speaker.galroto.bean;

public class BlockStatistics extends BaseStatistics {

    public String qpid;
    public String ctxtvid;
    public String aid;
    public String vvauto;

    public String reasonid;
    public String posterid;
    public String pu2;

    public String r_source;
    public String r_originl;

    public String rseat;//点击位置号

    public String ctag;//标签
    public String tagid;//二级tag
    public String f_from;
    public String f_subfrom;
    public String f_sid;

    public String ctp;
    public String feedid;

    @Deprecated
    public String c_rclktp;
    @Deprecated
    public String c_rtype;

    public String block;//上报点击的块号

    public String s_target;

    public String r_type;
    @Deprecated
    public String r_tag;
    @Deprecated
    public String s_relq;
    public String s_site;
    public String isplay;
    public String rpage;


    public String r_tvid;
    public String zone_id;//展示坑位
    public String time_slice;
    public String isadshr;
    public String c1;
    public String r;
    public String as;
    public String stype;
    public String room;
    public String from_subtype;
    public String pp_wallid;
    public String ppvdtp;

    public String ad_index;
    public String ad_area;

    public String r_mtype;

    public String r_tpid;
    public String r_cid;
    public String isfan;

    /**
     * A plain int, so it reads 0 when the JSON leaves it out.
     */
    public int is_cupid;//卡片是否为广告投放的卡片
    public StatisticsControl statistics_control;

    public String rank;//推荐序号

    @Deprecated
    public String s_docids;

    @Deprecated
    public String r_rank;
    @Deprecated
    public String r_isvip;
    @Deprecated
    public String r_taid;
    public String r_src;
    public String ht;

    public String r_tcid;

    public String s_ptype;
    public String r_pid;
    /**
     * These flags are not transient, so Gson serializes them with the other fields; they stay
     * false when the JSON omits them because the implicit constructor runs their initializers.
     */
    public boolean hasAdCardShow = false;//是否已经发送了广告卡片曝光
    public boolean hasAdCardRateShow = false;
    public String r_ext;

}
