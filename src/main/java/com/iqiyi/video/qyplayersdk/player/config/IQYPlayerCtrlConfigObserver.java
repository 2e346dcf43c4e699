package com.iqiyi.video.qyplayersdk.player.config;

import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;

/**
 * Told when the player control config changes.
 */
public interface IQYPlayerCtrlConfigObserver {
    void notifyConfigChanged(QYPlayerControlConfig config);
}
