package com.iqiyi.video.qyplayersdk.model.data;

import org.teldetix.video.mode.PlayData;

/**
 * What the player keeps about the video it plays: the play data it was asked to play, the play
 * speed, whether auto rate is on, and the status of the current video (whether rendering started,
 * the core's render success data, whether it supports auto rate). {@link #resetStatus()} clears
 * the status when a new video starts; the play data, speed and auto mode stay.
 */
public class VideoRepository {

    /** Play speed in percent (100: normal). */
    private int playSpeed = 100;
    private boolean autoModeOpen;
    private PlayData originPlayData;

    // ---- status of the current video ----
    private boolean renderStartCallBack;
    private String renderSuccessCallbackData;
    /** 1 supported, 0 not, -1 not known yet. */
    private int supportAutoRate = -1;

    public void resetStatus() {
        renderStartCallBack = false;
        renderSuccessCallbackData = null;
        supportAutoRate = -1;
    }

    public PlayData getOriginPlayData() {
        return originPlayData;
    }

    public void setOriginPlayData(PlayData originPlayData) {
        this.originPlayData = originPlayData;
    }

    public int getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(int playSpeed) {
        this.playSpeed = playSpeed;
    }

    public void setAutoModeOpen(boolean autoModeOpen) {
        this.autoModeOpen = autoModeOpen;
    }

    public boolean isRenderStartCallBack() {
        return renderStartCallBack;
    }

    public void setRenderStartCallBack(boolean renderStartCallBack) {
        this.renderStartCallBack = renderStartCallBack;
    }

    public String getRenderSuccessCallbackData() {
        return renderSuccessCallbackData;
    }

    public void setRenderSuccessCallbackData(String renderSuccessCallbackData) {
        this.renderSuccessCallbackData = renderSuccessCallbackData;
    }

    public int getSupportAutoRate() {
        return supportAutoRate;
    }

    public void setSupportAutoRate(int supportAutoRate) {
        this.supportAutoRate = supportAutoRate;
    }

    @Override
    public String toString() {
        return "VideoRepository{speed=" + playSpeed + ", autoMode=" + autoModeOpen
                + ", renderStarted=" + renderStartCallBack + ", supportAutoRate=" + supportAutoRate + "}";
    }
}
