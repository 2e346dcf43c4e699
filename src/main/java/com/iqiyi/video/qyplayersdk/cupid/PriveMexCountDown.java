package com.iqiyi.video.qyplayersdk.cupid;

/**
 * The count down of the ad now playing, as the page shows it ("ad ends in N s").
 */
public interface PriveMexCountDown {

    /** Seconds left of the playing ad; 0 when no ad is counting down. */
    int getAdCountDown();
}
