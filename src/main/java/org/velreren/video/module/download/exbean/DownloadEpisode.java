package org.velreren.video.module.download.exbean;

import java.util.HashMap;

/**
 * An episode to download: its download key, the video, its pictures and titles, the stream it
 * downloads and its DRM, and (for a reservation) its weight.
 */
public class DownloadEpisode {
    public String downloadKey;
    public String albumId;
    public String tvId;
    public String plistId;
    public String cid;
    public String title;
    public String albumImgUrl;
    public String varietyCatelogName;
    public String reserveName;
    public String authcookie;
    public String rates;
    public String payMark;
    public String lid;
    public String cf;
    public String ct;
    public String exJson;
    public int order;
    public int rate;
    public int bitrate;
    public int resType;
    public int videoType;
    public int videoBizType;
    public int t3d;
    public int tPano;
    public int dr;
    public int drmType;
    public int unlock;
    public int weight;
    public boolean is3DSource;
    public boolean isDolbyVision;
    public boolean isHDR;
    public boolean isDubi;
    public boolean showDubi;
    public boolean isDrmqV31;
    public boolean advanceVod;
    public HashMap<String, Object> kvMap;

    public int drmVersion;

    public int getDrmVersion() {
        return drmVersion;
    }
}
