package com.iqiyi.video.qyplayersdk.core.data.model;

/**
 * Settings the player core is built with: slide skipping, subtitle rendering/language, colour blindness mode and the wanted codec (-1 lets the codec runtime pick).
 */
public class PlayerSetting {
    private boolean skipTitlesAndTrails;
    private int subtitleRender;
    private int subtitleLang;
    private String extendInfo = "";
    private int colorBlindnessType;
    private int codecType = -1;

    public PlayerSetting() {
    }

    public boolean isSkipTitlesAndTrails() {
        return skipTitlesAndTrails;
    }

    public void setSkipTitlesAndTrails(boolean skipTitlesAndTrails) {
        this.skipTitlesAndTrails = skipTitlesAndTrails;
    }

    public int getSubtitleRender() {
        return subtitleRender;
    }

    public void setSubtitleRender(int subtitleRender) {
        this.subtitleRender = subtitleRender;
    }

    public int getSubtitleLang() {
        return subtitleLang;
    }

    public void setSubtitleLang(int subtitleLang) {
        this.subtitleLang = subtitleLang;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public int getColorBlindnessType() {
        return colorBlindnessType;
    }

    public void setColorBlindnessType(int colorBlindnessType) {
        this.colorBlindnessType = colorBlindnessType;
    }

    public int getCodecType() {
        return codecType;
    }

    public void setCodecType(int codecType) {
        this.codecType = codecType;
    }
}
