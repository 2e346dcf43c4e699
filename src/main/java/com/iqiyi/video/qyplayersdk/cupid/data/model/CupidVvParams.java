package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What the ad system needs to know about a new play (a "vv"): which video, whether it is the
 * next video being prepared, the vv it follows, where a resumed play starts and how the page
 * shows ads.
 */
public class CupidVvParams {
    private String albumId = "";
    private String tvId = "";
    private int channelId;
    private int ctype;
    private int playScene;
    private boolean nextVideo;
    private int lastVvId;
    /** Position (ms) the play resumes from according to the play record; 0 when none. */
    private long recordPlayTime;
    private int adUIStrategy;
    private int pageMode;
    private boolean ignoreLastTimeSave;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId == null ? "" : albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId == null ? "" : tvId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getPlayScene() {
        return playScene;
    }

    public void setPlayScene(int playScene) {
        this.playScene = playScene;
    }

    public boolean isNextVideo() {
        return nextVideo;
    }

    public void setNextVideo(boolean nextVideo) {
        this.nextVideo = nextVideo;
    }

    public int getLastVvId() {
        return lastVvId;
    }

    public void setLastVvId(int lastVvId) {
        this.lastVvId = lastVvId;
    }

    public long getRecordPlayTime() {
        return recordPlayTime;
    }

    public void setRecordPlayTime(long recordPlayTime) {
        this.recordPlayTime = recordPlayTime;
    }

    public int getAdUIStrategy() {
        return adUIStrategy;
    }

    public void setAdUIStrategy(int adUIStrategy) {
        this.adUIStrategy = adUIStrategy;
    }

    public int getPageMode() {
        return pageMode;
    }

    public void setPageMode(int pageMode) {
        this.pageMode = pageMode;
    }

    public boolean isIgnoreLastTimeSave() {
        return ignoreLastTimeSave;
    }

    public void setIgnoreLastTimeSave(boolean ignoreLastTimeSave) {
        this.ignoreLastTimeSave = ignoreLastTimeSave;
    }

    @Override
    public String toString() {
        return "CupidVvParams{albumId=" + albumId + ", tvId=" + tvId + ", cid=" + channelId
                + ", ctype=" + ctype + ", scene=" + playScene + ", next=" + nextVideo
                + ", lastVvId=" + lastVvId + ", rcTime=" + recordPlayTime
                + ", adUIStrategy=" + adUIStrategy + ", pageMode=" + pageMode
                + ", ignoreLastTimeSave=" + ignoreLastTimeSave + "}";
    }
}
