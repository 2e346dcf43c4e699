package com.iqiyi.video.qyplayersdk.player.data.model;

import java.util.HashMap;
import java.util.Map;

/**
 * What the core's movie JSON says about the video: ticket, pay and lock states, interaction
 * settings and which cut durations are allowed. -1 means "not given".
 */
public class MovieJsonEntity {
    private int cloudTicket = -1;
    private int bossStatus;
    private int uvt = -1;
    private int lockedContent = -1;
    private int vct0 = -1;
    private boolean art;
    private int interActEnable;
    private String interActUrl = "";
    private String prType = "";
    /** Cut duration (t) to whether it is allowed (s == 0). */
    private final Map<Integer, Boolean> cutDurationMap = new HashMap<>();

    public int getCloudTicket() {
        return cloudTicket;
    }

    public void setCloudTicket(int cloudTicket) {
        this.cloudTicket = cloudTicket;
    }

    public int getBossStatus() {
        return bossStatus;
    }

    public void setBossStatus(int bossStatus) {
        this.bossStatus = bossStatus;
    }

    public int getUvt() {
        return uvt;
    }

    public void setUvt(int uvt) {
        this.uvt = uvt;
    }

    public int getLockedContent() {
        return lockedContent;
    }

    public void setLockedContent(int lockedContent) {
        this.lockedContent = lockedContent;
    }

    public int getVct0() {
        return vct0;
    }

    public void setVct0(int vct0) {
        this.vct0 = vct0;
    }

    public boolean isArt() {
        return art;
    }

    public void setArt(boolean art) {
        this.art = art;
    }

    public int getInterActEnable() {
        return interActEnable;
    }

    public void setInterActEnable(int interActEnable) {
        this.interActEnable = interActEnable;
    }

    public String getInterActUrl() {
        return interActUrl;
    }

    public void setInterActUrl(String interActUrl) {
        this.interActUrl = interActUrl;
    }

    public String getPrType() {
        return prType;
    }

    public void setPrType(String prType) {
        this.prType = prType;
    }

    public Map<Integer, Boolean> getCutDurationMap() {
        return cutDurationMap;
    }
}
