/*
 * Holds a single seek position, which starts at -2 and returns to -2 on reset.
 */
package com.iqiyi.video.qyplayersdk.player;

/**
 * holds a seek position value
 */

public class SeekPositionHolder {
    private long seekPosition=-2;


    public long getSeekPosition() {
        return seekPosition;
    }

    public void resetSeekPosition() {
        // Restores the same -2 value used at construction.
        seekPosition=-2;
    }

    public void setSeekPosition(long seekPosition) {
        this.seekPosition = seekPosition;
    }
}
