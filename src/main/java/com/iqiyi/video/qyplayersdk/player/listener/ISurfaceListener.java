package com.iqiyi.video.qyplayersdk.player.listener;

/**
 * Surface lifecycle of the video view.
 */
public interface ISurfaceListener {
    void onSurfaceCreate(int width, int height);
    void onSurfaceDestroy();
    default void onSurfaceChanged(int width, int height) {
}
    default void onSurfaceCreateQueueFront(int width, int height) {
}
    default void onSurfaceLayoutParamsChanged() {
}
}
