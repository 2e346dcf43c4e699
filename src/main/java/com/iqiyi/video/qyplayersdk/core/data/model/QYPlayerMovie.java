package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * The movie the SDK hands to the player core: address or ids (which one is keyed by keyType: 1 tvid, 2 vid), start position, rate/audio choice and the extra vrs parameters.
 */
public class QYPlayerMovie {
    private String addr;
    private String tvid;
    private int keyType = 1;
    private int type;
    private boolean videoOffline;
    private long startime;
    private String cupidVVid;
    private String extendInfo;
    private int bitStream;
    private int hdrType = -1;
    private int audioLang;
    private int audioType;
    private int audioChannelType;
    private String k_from;
    private String vrsParam;

    public QYPlayerMovie() {
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getTvid() {
        return tvid;
    }

    public void setTvid(String tvid) {
        this.tvid = tvid;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isVideoOffline() {
        return videoOffline;
    }

    public void setVideoOffline(boolean videoOffline) {
        this.videoOffline = videoOffline;
    }

    public long getStartime() {
        return startime;
    }

    public void setStartime(long startime) {
        this.startime = startime;
    }

    public String getCupidVVid() {
        return cupidVVid;
    }

    public void setCupidVVid(String cupidVVid) {
        this.cupidVVid = cupidVVid;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getBitStream() {
        return bitStream;
    }

    public void setBitStream(int bitStream) {
        this.bitStream = bitStream;
    }

    public int getHdrType() {
        return hdrType;
    }

    public void setHdrType(int hdrType) {
        this.hdrType = hdrType;
    }

    public int getAudioLang() {
        return audioLang;
    }

    public void setAudioLang(int audioLang) {
        this.audioLang = audioLang;
    }

    public int getAudioType() {
        return audioType;
    }

    public void setAudioType(int audioType) {
        this.audioType = audioType;
    }

    public int getAudioChannelType() {
        return audioChannelType;
    }

    public void setAudioChannelType(int audioChannelType) {
        this.audioChannelType = audioChannelType;
    }

    public String getK_from() {
        return k_from;
    }

    public void setK_from(String k_from) {
        this.k_from = k_from;
    }

    public String getVrsParam() {
        return vrsParam;
    }

    public void setVrsParam(String vrsParam) {
        this.vrsParam = vrsParam;
    }
}
