package com.iqiyi.video.qyplayersdk.debug;

/**
 * Collects debug events of the player core.
 */
public interface IDebugInfoStatistics {
    void onEvent(DebugEvent event);
}
