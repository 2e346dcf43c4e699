package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when a preloaded feed video is used or dropped by the player core.
 */
public interface IFeedPreloadListener {
    void onFeedCacheHit(String qipuId);
    void onFeedDeletByPridaVia(String qipuId);
}
