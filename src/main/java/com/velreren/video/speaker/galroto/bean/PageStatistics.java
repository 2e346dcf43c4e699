/*
 * Extends BaseStatistics with page-level ad and pingback fields filled from JSON.
 */
package com.velreren.video.speaker.galroto.bean;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * PageStatistics
 */
public class PageStatistics extends BaseStatistics {
    public String ad_str;
    /**
     *  HashMap<String, String>
     */
    public HashMap<String, String> ad_str_map = new HashMap<>();
    /**
     * rpage
     */
    public String rpage;
    /**
     * s_docids
     */
    @Deprecated
    public String s_docids;
    /**
     * Read from the JSON key "ad_sessionid"; the Java name differs from the key only in letter
     * case.
     */
    @SerializedName("ad_sessionid")
    public String ad_sessionId;

    /**
     * 监测点推送开关，默认为监测点不推送；1：推送 0：不推送
     */
    public int pingback_switch = 0;

    /**
     * A primitive int, so an absent value reads as 0.
     */
    public int send_duration_pingback;

    /**
     * 标签，与content-type一致
     */
    public String tunetype;

    @Deprecated
    public String s_ct;
}
