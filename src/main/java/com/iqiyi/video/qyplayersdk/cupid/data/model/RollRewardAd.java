package com.iqiyi.video.qyplayersdk.cupid.data.model;

import java.util.Map;

/**
 * A reward ad during the video: where and when it plays and what its dialog and tips say.
 */
public class RollRewardAd {
    private long startTime;
    private int slotType;
    private long adZoneId;
    private String azt;
    private String adType;
    private Map<String,Object> adapterExtra;
    private int tips;
    private String dialogTitle;
    private String dialogButtonTitle;
    private String dialogDuration;
    private String tipsDuration;
    private String tipsTitle;
    private String noAdTips;
    private String hasVipButton;

    public RollRewardAd() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public long getAdZoneId() {
        return adZoneId;
    }

    public void setAdZoneId(long adZoneId) {
        this.adZoneId = adZoneId;
    }

    public String getAzt() {
        return azt;
    }

    public void setAzt(String azt) {
        this.azt = azt;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdapterExtra(Map<String,Object> adapterExtra) {
        this.adapterExtra = adapterExtra;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public void setDialogButtonTitle(String dialogButtonTitle) {
        this.dialogButtonTitle = dialogButtonTitle;
    }

    public String getDialogDuration() {
        return dialogDuration;
    }

    public void setDialogDuration(String dialogDuration) {
        this.dialogDuration = dialogDuration;
    }

    public String getTipsDuration() {
        return tipsDuration;
    }

    public void setTipsDuration(String tipsDuration) {
        this.tipsDuration = tipsDuration;
    }

    public String getTipsTitle() {
        return tipsTitle;
    }

    public void setTipsTitle(String tipsTitle) {
        this.tipsTitle = tipsTitle;
    }

    public void setNoAdTips(String noAdTips) {
        this.noAdTips = noAdTips;
    }

    public String getHasVipButton() {
        return hasVipButton;
    }

    public void setHasVipButton(String hasVipButton) {
        this.hasVipButton = hasVipButton;
    }
}
