package com.iqiyi.video.qyplayersdk.player.listener;

import org.teldetix.video.constants.PlayerStyle;

/**
 * Business events of the player: concurrency tips, loading, mute and pingbacks.
 */
public interface IBusinessLogicListener {
    void onBusinessEvent(int type, String data);
    default void onBusinessEvent(int type, String data, String extra) {
    onBusinessEvent(type, data);
}
    void onConcurrentTip(boolean isConcurrentError, String code);
    void showOrHideLoading(boolean isShow);
    default void onSetMute(boolean isMute) {
}
    default void onSendPingback(Integer type, Integer value) {
}
    default PlayerStyle getPlayerStyle() {
    return null;
}
    default boolean isForceIgnoreFlow() {
    return false;
}
}
