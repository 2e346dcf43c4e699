package com.iqiyi.video.qyplayersdk.module.statistics.event;

import android.util.SparseArray;

/**
 * Statistics event 2200: new VV values, as a whole set and/or a single key (key 0 or below: none).
 */
public class UpdateVVStatisticsEvent implements IStatisticsEvent {
    public static final int TYPE = 2200;
    private final SparseArray<String> vvDatas;
    private final int key;
    private final String value;

    public UpdateVVStatisticsEvent(SparseArray<String> vvDatas) {
        this.vvDatas = vvDatas;
        this.key = -1;
        this.value = null;
    }

    public UpdateVVStatisticsEvent(int key, String value) {
        this.vvDatas = null;
        this.key = key;
        this.value = value;
    }

    @Override
    public int getStatisticsEventType() {
        return TYPE;
    }

    public SparseArray<String> getVVDatas() {
        return vvDatas;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
