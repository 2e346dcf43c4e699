package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Told when the surface of the ad player changes size.
 */
public interface IOnSurfaceChangedListener {
    void onSurfaceChanged(int width, int height);
}
