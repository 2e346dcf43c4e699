package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when a headset is plugged in.
 */
public interface IHeadsetStatusListener {
    void onHeadsetPlugged();
}
