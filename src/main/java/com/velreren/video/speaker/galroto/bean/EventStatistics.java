/*
 * Event statistics built on BlockStatistics, adding six string fields that stay null until set.
 */
package com.velreren.video.speaker.galroto.bean;

public class EventStatistics extends BlockStatistics {
    public String siteId;
    public String fc;

    public String r_click_usract;

    public String docId;
    public String tcid;
    public String isshortv;


}
