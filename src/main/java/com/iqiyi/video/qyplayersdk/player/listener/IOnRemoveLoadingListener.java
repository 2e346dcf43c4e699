package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the loading view can go, and when the first frame is rendered.
 */
public interface IOnRemoveLoadingListener {
    void onRemoveLoading(String tvId);
    void onRenderSuccess(String tvId);
}
