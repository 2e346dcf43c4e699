package com.iqiyi.video.qyplayersdk.cupid;

/**
 * Ad data that became ready for the player: the ad type (0 pre-roll, ...) and its data.
 */
public class QYAdDataSource {
    private final int adType;
    private final Object object;

    public QYAdDataSource(int adType, Object object) {
        this.adType = adType;
        this.object = object;
    }

    public int getAdType() {
        return adType;
    }

    public Object getObject() {
        return object;
    }
}
