package com.iqiyi.video.qyplayersdk.cupid.util;

/**
 * What goes with the click on an ad besides its address: where the ad was played from.
 */
public class CupidClickParams {
    private String playSource = "";

    public String getPlaySource() {
        return playSource;
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource == null ? "" : playSource;
    }
}
