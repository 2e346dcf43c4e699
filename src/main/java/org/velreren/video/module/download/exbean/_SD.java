package org.velreren.video.module.download.exbean;

/**
 * A video the player or a card asks to download: what it is and how to show and play it.
 */
public class _SD {
    public String aid;
    public String tvid;
    public String plistId;
    public String title;
    public String clm;
    public String year;
    public String imgurl;
    public String rates;
    public String variety_last_id;
    public int order;
    public int res_type;
    public int video_type;
    public int t_3d;
    public int t_pano;
    public int reserveType;
    public boolean is3DSource;
    public boolean isDubi;
    public boolean showDubi;

    @Override
    public String toString() {
        return "_SD{aid='" + aid + "', tvid='" + tvid + "', title='" + title + "', order=" + order
                + ", res_type=" + res_type + ", reserveType=" + reserveType + '}';
    }
}
