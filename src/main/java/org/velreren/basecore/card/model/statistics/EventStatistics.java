package org.velreren.basecore.card.model.statistics;

/**
 * Per-event tracking fields. ParserHolder fills this from an item's nested "statistics" object,
 * and IStatisticsGetter hands it out.
 */
@SuppressWarnings({"SpellCheckingInspection", "IfCanBeSwitch", "DanglingJavadoc", "Anonymous2MethodRef"})
public class EventStatistics extends BaseStatistics {
    private static final long serialVersionUID = 1L;

    public String mcnt;// 时间
    public String siteId;
    public String aid;

    public String docId;
    public String r_eventid;

    public String qpid;
    public String r_tvid;
    public String rtype;
    public String tpid;
    public String r_tpid;
    public String taid;
    public String r_taid;
    public String isadshr;
    public String s_relq;

    public String abtest;   //流量分层参数

    public String tcid;
    public String r_tcid;
    public String m_type;
    public String r_mtype;

    public String is_vip;
    public String r_isvip;

    public String f_sid;
    public String channelId;
    public String f_from;
    public String f_subfrom;

    public String block;
    public String rpage;
    public String r_source;
    public String rseat;
    public String rec_aid;
    public String s_site;

    public String s_target;
    public String theme_id;
    public String c_rclktp;
    public String c_rtype;

    public String itemsourcelist;
    public String cardlist;

    // intent_type is the only int field in this class; when absent it reads 0, not null.
    public int intent_type;
    public String t_type;

    public String rclicktp;
    public String s_ptype;
    public String s_query_tag;
    public String tag;
    public String r_tag;
    public String c1;
    public String pu2;
    public String r_pid;
    public String r_bkt;
    public String fc;
    public String channel;
    public String r_type;
    public String fv;
    public String r_rank;
    public String r_src;
}
