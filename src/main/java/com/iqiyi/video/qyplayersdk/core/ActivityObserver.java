package com.iqiyi.video.qyplayersdk.core;

/**
 * Live playback events the player core callback passes on; LiveEventListener is its full form.
 */
public interface ActivityObserver {
    void onReset();

    void onStateChanged(int state);

    void onStatisticsUpdate(boolean isLive, long downLoadSize, long downSpeed, long cachedTime, String additionPlayStat);

    void onLiveStreamCallback(int type, String message);
}
