package com.iqiyi.video.qyplayersdk.cupid.data.model;

/**
 * Creative of a common overlay ad: where its landing page shows (0 full screen).
 */
public class CommonOverlay {
    private int lpShowArea;

    public CommonOverlay() {
    }

    public int getLpShowArea() {
        return lpShowArea;
    }
}
