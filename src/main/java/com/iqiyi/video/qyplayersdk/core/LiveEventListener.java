/*
 * Callback contract for live playback: reset, state changes, periodic download and cache
 * statistics, and typed stream messages.
 */
package com.iqiyi.video.qyplayersdk.core;

/**
 * ClassName : LiveEventListener
 */
public interface LiveEventListener extends ActivityObserver {

    void onReset();

    void onStateChanged(int state);

    void onStatisticsUpdate(boolean isLive, long downLoadSize, long downSpeed, long cachedTime,
            String additionPlayStat);

    void onLiveStreamCallback(int type, String message);

}
