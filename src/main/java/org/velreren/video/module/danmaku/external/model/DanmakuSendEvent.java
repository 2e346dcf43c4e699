package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/** Sends a danmaku; with fake write allowed it is drawn locally at once. */
public class DanmakuSendEvent extends PlayerEvent {
    private final DanmakuItem mItem;
    private final boolean mAllowFakeWrite;

    public DanmakuSendEvent(DanmakuItem item, boolean allowFakeWrite) {
        super(TYPE_SEND);
        mItem = item;
        mAllowFakeWrite = allowFakeWrite;
    }

    public DanmakuItem getItem() {
        return mItem;
    }

    public boolean isAllowFakeWrite() {
        return mAllowFakeWrite;
    }
}
