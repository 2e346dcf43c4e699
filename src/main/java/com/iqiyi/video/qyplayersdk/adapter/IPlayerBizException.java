package com.iqiyi.video.qyplayersdk.adapter;

/**
 * Reports business exceptions of the player.
 */
public interface IPlayerBizException {
    void report(int level, float proportion, String tag, String description);
    void report(int level, String tag, String description);
}
