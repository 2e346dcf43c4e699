package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.util.SparseArray;
import com.iqiyi.video.qyplayersdk.adapter.IDeviceInfoAdapter;
import com.iqiyi.video.qyplayersdk.adapter.IPassportAdapter;
import com.iqiyi.video.qyplayersdk.cupid.data.model.PriveMexState;
import com.iqiyi.video.qyplayersdk.model.PlayerInfo;
import com.iqiyi.video.qyplayersdk.model.QYPlayerStatisticsConfig;
import com.iqiyi.video.qyplayersdk.player.data.model.BitRateInfo;

/**
 * The VV (video view) statistics of one play.
 */
public interface IVV {
    void initVVDataOnBeginPlayVideo(boolean isPreloadSuccess, IDeviceInfoAdapter deviceInfoAdapter, IPassportAdapter passportAdapter);
    void onAdStateChange(PriveMexState adState);
    void onBeginRequestPlayAddress();
    void onBeginRequestVPlayDetail();
    void onBuffer(boolean isBuffering);
    void onFetchRealAddressSuccess(String realAddress);
    void onFetchVPlayDetailSuccess(PlayerInfo playerInfo);
    void onMovieStart(PlayerInfo playerInfo, BitRateInfo bitRateInfo, int currentCoreType);
    void onPrepared(PlayerInfo playerInfo, int currentCoreType);
    void onSeek(boolean isSeeking);
    void release();
    String retrieve(int key);
    void saveVVDataOnActivityPause(long playPosition, long playDuration);
    void sendNotYetUploadStatisticsIfNecessary();
    void updateConfig(QYPlayerStatisticsConfig config);
    void updateVVData(int key, String value);
    void updateVVData(SparseArray<String> vvData);
    void uploadVVDataOnEndPlayVideo(PlayerInfo playerInfo, long playPosition, long realPlayDuration);
}
