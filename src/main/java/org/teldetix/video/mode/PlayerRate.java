package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bit rate (stream) of a video: the app rate value rt, the core's bid, HDR and frame rate
 * data, pay flags and texts. Two rates are equal when they describe the same stream.
 */
public class PlayerRate implements Serializable {
    /** The app rate value, for example 8, 16, 512 or 2048. */
    public int rt;
    public boolean isVipBitStream;

    private int bid;
    private int type;
    private int bitrateLevel = 100;
    private int hdrType = -1;
    private String tsiHdrType = "";
    private int frameRate = 25;
    private boolean isZQYH;
    private int zqyhFromType;
    private int changeRateMode;
    private int ctype = -1;
    private int cid;
    private int s = -1;
    private int[] ut;
    private int[] vut;
    private int solveViaTime;
    private int switchMode;
    private String switchParams = "";
    private String description = "";
    private String simpleDesc = "";
    private String extendInfo = "";
    private String makeVersion = "";
    private String mp4Url = "";
    private String vid = "";
    private String copyRightName = "";
    private long length;
    private long videoSize;
    private int audioTrackType;
    private boolean isIsm;
    private boolean restricted;
    private boolean localSavedBitRate;

    public PlayerRate() {
    }

    public PlayerRate(int rate) {
        this.rt = rate;
    }

    public PlayerRate(int rate, int type) {
        this.rt = rate;
        this.type = type;
        this.isVipBitStream = type == 1;
    }

    public int getRate() {
        return rt;
    }

    public void setRt(int rt) {
        this.rt = rt;
    }

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /** 1 for a VIP rate. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
        this.isVipBitStream = type == 1;
    }

    public int getBitrateLevel() {
        return bitrateLevel;
    }

    public void setBitrateLevel(int bitrateLevel) {
        this.bitrateLevel = bitrateLevel;
    }

    public int getHdrType() {
        return hdrType;
    }

    public void setHdrType(int hdrType) {
        this.hdrType = hdrType;
    }

    public String getTsiHdrType() {
        return tsiHdrType;
    }

    public void setTsiHdrType(String tsiHdrType) {
        this.tsiHdrType = tsiHdrType == null ? "" : tsiHdrType;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean getIsZQYH() {
        return isZQYH;
    }

    public void setIsZQYH(boolean isZQYH) {
        this.isZQYH = isZQYH;
    }

    public int getZqyhFromType() {
        return zqyhFromType;
    }

    public void setZqyhFromType(int zqyhFromType) {
        this.zqyhFromType = zqyhFromType;
    }

    public int getChangeRateMode() {
        return changeRateMode;
    }

    public void setChangeRateMode(int changeRateMode) {
        this.changeRateMode = changeRateMode;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    /** Pay state of the rate; 2 means a trial is allowed for solveViaTime. */
    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public int[] getUt() {
        return ut;
    }

    public void setUt(int[] ut) {
        this.ut = ut;
    }

    public int[] getVut() {
        return vut;
    }

    public void setVut(int[] vut) {
        this.vut = vut;
    }

    public int getSolveViaTime() {
        return solveViaTime;
    }

    public void setSolveViaTime(int solveViaTime) {
        this.solveViaTime = solveViaTime;
    }

    public int getSwitchMode() {
        return switchMode;
    }

    public void setSwitchMode(int switchMode) {
        this.switchMode = switchMode;
    }

    public String getSwitchParams() {
        return switchParams;
    }

    public void setSwitchParams(String switchParams) {
        this.switchParams = switchParams;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSimpleDesc() {
        return simpleDesc;
    }

    public void setSimpleDesc(String simpleDesc) {
        this.simpleDesc = simpleDesc;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getMakeVersion() {
        return makeVersion;
    }

    public void setMakeVersion(String makeVersion) {
        this.makeVersion = makeVersion;
    }

    public String getMp4Url() {
        return mp4Url;
    }

    public PlayerRate setMp4Url(String mp4Url) {
        this.mp4Url = mp4Url;
        return this;
    }

    public String getVid() {
        return vid;
    }

    public PlayerRate setVid(String vid) {
        this.vid = vid;
        return this;
    }

    public void setCopyRightName(String copyRightName) {
        this.copyRightName = copyRightName;
    }

    /** Data size of the whole video at this rate, in bytes. */
    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public void setAudioTrackType(int audioTrackType) {
        this.audioTrackType = audioTrackType;
    }

    public void setIsIsm(boolean isIsm) {
        this.isIsm = isIsm;
    }

    public boolean isRestricted() {
        return restricted;
    }

    public void setRestricted(boolean restricted) {
        this.restricted = restricted;
    }

    public void setLocalSavedBitRate(boolean localSavedBitRate) {
        this.localSavedBitRate = localSavedBitRate;
    }

    /** HDR type 1 is Dolby Vision. */
    public boolean isSupportDolbyVision() {
        return hdrType == 1;
    }

    /** HDR types 2 and 100 are HDR10. */
    public boolean isSupportHdr() {
        return hdrType == 2 || hdrType == 100;
    }

    public boolean isSupportEdr() {
        return tsiHdrType != null && tsiHdrType.toLowerCase().contains("edr");
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("rt", rt);
            json.put("bid", bid);
            json.put("type", type);
            json.put("br", bitrateLevel);
            json.put("dr", hdrType);
            json.put("fr", frameRate);
            json.put("zqyh", isZQYH ? 1 : 0);
            json.put("s", s);
            json.put("ctype", ctype);
            json.put("vid", vid);
            json.put("desc", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlayerRate)) {
            return false;
        }
        PlayerRate that = (PlayerRate) o;
        return rt == that.rt && bitrateLevel == that.bitrateLevel && hdrType == that.hdrType
                && frameRate == that.frameRate && isZQYH == that.isZQYH
                && TextUtils.equals(tsiHdrType, that.tsiHdrType);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{rt, bitrateLevel, hdrType, frameRate, isZQYH, tsiHdrType});
    }

    @Override
    public String toString() {
        return "PlayerRate{rt=" + rt + ", bid=" + bid + ", br=" + bitrateLevel + ", dr=" + hdrType
                + ", fr=" + frameRate + ", zqyh=" + isZQYH + "}";
    }
}
