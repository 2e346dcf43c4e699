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

    /**
     * The episodes to download for the videos a player or a card asks for (their reserve type goes
     * into kvMap as "reserveType").
     */
    public static java.util.List<DownloadEpisode> fromSD(java.util.List<_SD> videos) {
        java.util.List<DownloadEpisode> episodes = new java.util.ArrayList<>();
        if (videos == null) {
            return episodes;
        }
        for (_SD sd : videos) {
            if (sd != null) {
                episodes.add(fromSD(sd));
            }
        }
        return episodes;
    }

    public static java.util.Set<DownloadEpisode> fromSD(java.util.Set<_SD> videos) {
        java.util.Set<DownloadEpisode> episodes = new java.util.HashSet<>();
        if (videos == null) {
            return episodes;
        }
        for (_SD sd : videos) {
            if (sd != null) {
                episodes.add(fromSD(sd));
            }
        }
        return episodes;
    }

    private static DownloadEpisode fromSD(_SD sd) {
        DownloadEpisode episode = new DownloadEpisode();
        episode.albumId = sd.aid;
        episode.tvId = sd.tvid;
        episode.plistId = sd.plistId;
        episode.title = sd.title;
        episode.albumImgUrl = sd.imgurl;
        episode.rates = sd.rates;
        episode.order = sd.order;
        episode.resType = sd.res_type;
        episode.videoType = sd.video_type;
        episode.t3d = sd.t_3d;
        episode.tPano = sd.t_pano;
        episode.is3DSource = sd.is3DSource;
        episode.isDubi = sd.isDubi;
        episode.showDubi = sd.showDubi;
        episode.kvMap = new HashMap<>();
        episode.kvMap.put("reserveType", sd.reserveType);
        return episode;
    }
}
