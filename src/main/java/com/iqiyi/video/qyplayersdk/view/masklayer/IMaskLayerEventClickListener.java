package com.iqiyi.video.qyplayersdk.view.masklayer;

/**
 * Clicks on mask layer buttons, by event type.
 */
public interface IMaskLayerEventClickListener {
    void onClickEvent(int eventType);
    default void setLiveSubscribeStatus(int subscribeStatus) {
}
}
