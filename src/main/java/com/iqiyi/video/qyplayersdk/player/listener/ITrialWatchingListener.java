package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.mode.TrialWatchingData;

/**
 * Trial watching of paid content.
 */
public interface ITrialWatchingListener {
    void onTrialWatchingStart(TrialWatchingData data);
    void onTrialWatchingEnd();
    default void showLiveTrialWatchingCountdown() {
}
}
