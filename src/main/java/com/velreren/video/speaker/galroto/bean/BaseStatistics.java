/*
 * Serializable holder of the statistics fields that BlockStatistics and CardStatistics both
 * extend, mostly plain strings plus four string maps for extra and override values.
 */
package com.velreren.video.speaker.galroto.bean;

import java.io.Serializable;
import java.util.HashMap;

public class BaseStatistics implements Serializable {
    public String pb_str;
    public String r_ttype;//推荐类型
    @Deprecated
    public String r_themeid;//主题id
    public String thmid;
    public String from_category_id;
    public String s_itype;//子卡类型代码
    public String s_il;//子卡id
    public String itemlist;

    public String bstp;
    public String log;
    public String no_show_pingback;//是否屏蔽卡片pingback
    public String merge_send;//是否合并pingback
    public String pb_event;
    public String pb_prior;//发送优先级
    public String pingback_interval;//pingback批量延时上报开关
    /**
     * Each of these four maps starts null and nothing in this class creates them, so readers must
     * null-check them.
     */
    public HashMap<String, String> ext;
    public HashMap<String, String> pb_map;
    public HashMap<String, String> vv;
    public HashMap<String, String> pb_ovr;
}
