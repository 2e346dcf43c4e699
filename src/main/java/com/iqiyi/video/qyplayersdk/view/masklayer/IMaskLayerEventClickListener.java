package com.iqiyi.video.qyplayersdk.view.masklayer;

import android.os.Bundle;

import app.masklayer2.MaskLayerListener;

/**
 * Clicks on mask layer buttons, by event type.
 */
public interface IMaskLayerEventClickListener extends MaskLayerListener {
    void onClickEvent(int eventType);
    default void setLiveSubscribeStatus(int subscribeStatus) {
}

    /** The mask layers report a button click as an interaction of the same type. */
    @Override
    default void onInteractChanged(int type) {
        onClickEvent(type);
    }

    @Override
    default void onInteractEvent(int interactType, Bundle param) {
    }

    /** Defaults are interact type -1, no custom video, not the main video and an empty title2. */
    @Override
    default int getInteractType() {
        return -1;
    }

    @Override
    default boolean isCustomVideo() {
        return false;
    }

    @Override
    default boolean isInteractMainVideo() {
        return false;
    }

    @Override
    default String getTitle2() {
        return "";
    }
}
