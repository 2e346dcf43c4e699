package app.talterio;

import java.io.Serializable;

/**
 * One mini-drama play: the album and episode, the ad's impression, the resume policy, the
 * statistics fields (s2 to s4, rpage, block, rseat) and the flags that select the mini-drama player.
 */
public class TalteRio implements Serializable {
    private static final long serialVersionUID = 1L;

    private String albumId;
    private String tvId;
    private String ctype;
    private String impressionId;
    private int resumePlayType;
    private int rcCheckPolicy;
    private String s2;
    private String s3;
    private String s4;
    private int isCupid;
    private int playMode;
    private int slideType;
    private int isTalteRio;
    private int sourceType;
    private String rpage;
    private String block;
    private String rseat;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public int getResumePlayType() {
        return resumePlayType;
    }

    public void setResumePlayType(int resumePlayType) {
        this.resumePlayType = resumePlayType;
    }

    public int getRcCheckPolicy() {
        return rcCheckPolicy;
    }

    public void setRcCheckPolicy(int rcCheckPolicy) {
        this.rcCheckPolicy = rcCheckPolicy;
    }

    public String getS2() {
        return s2;
    }

    public void setS2(String s2) {
        this.s2 = s2;
    }

    public String getS3() {
        return s3;
    }

    public void setS3(String s3) {
        this.s3 = s3;
    }

    public String getS4() {
        return s4;
    }

    public void setS4(String s4) {
        this.s4 = s4;
    }

    public int getIsCupid() {
        return isCupid;
    }

    public void setIsCupid(int isCupid) {
        this.isCupid = isCupid;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getSlideType() {
        return slideType;
    }

    public void setSlideType(int slideType) {
        this.slideType = slideType;
    }

    public int getIsTalteRio() {
        return isTalteRio;
    }

    public void setIsTalteRio(int isTalteRio) {
        this.isTalteRio = isTalteRio;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getRpage() {
        return rpage;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getRseat() {
        return rseat;
    }

    public void setRseat(String rseat) {
        this.rseat = rseat;
    }
}
