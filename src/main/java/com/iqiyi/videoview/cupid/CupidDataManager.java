package com.iqiyi.videoview.cupid;

import android.util.SparseArray;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;

/** The ad data that became ready for the playing video, one per ad type, until cleared. */
public class CupidDataManager {

    private final SparseArray<Object> adData = new SparseArray<>();

    public void onAdDataSourceReady(QYAdDataSource dataSource) {
        adData.put(dataSource.getAdType(), dataSource.getObject());
    }

    public void clear() {
        adData.clear();
    }
}
