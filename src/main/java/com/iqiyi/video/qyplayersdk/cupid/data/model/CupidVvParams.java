package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * What the ad system needs to know about a new play.
 */
public class CupidVvParams {
    private boolean ignoreLastTimeSave;

    public CupidVvParams() {
    }

    public void setIgnoreLastTimeSave(boolean ignoreLastTimeSave) {
        this.ignoreLastTimeSave = ignoreLastTimeSave;
    }
}
