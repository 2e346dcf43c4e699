package com.iqiyi.video.qyplayersdk.player.listener;

import com.iqiyi.video.qyplayersdk.cupid.QYAdDataSource;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidOutsidePingbackData;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerPriveMexParams;
import java.util.Map;

/**
 * Ad events the player passes to its host.
 */
public interface IAdBusinessListener {
    void onAdDataSourceReady(QYAdDataSource dataSource);
    boolean onAdUIEvent(int eventCode, PlayerPriveMexParams params);
    default boolean onAdUIEventWithMapParams(int eventCode, Map<String, Object> params) {
    return false;
}
    default int getAdShowPolicy() {
    return 0;
}
    boolean isNeedRequestPauseAds();
    default void onAdReqBack(int code, String message) {
}
    default void onAdsCallback(int type, String data) {
}
    default void onOutsiteAdPingbackEvent(CupidOutsidePingbackData data, int type) {
}
    default void onPauseAdAudioPlayStart() {
}
    default void onPauseAdAudioPlayEnd(boolean canPlayAudio) {
}
}
