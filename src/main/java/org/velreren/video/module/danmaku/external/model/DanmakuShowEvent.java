package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/** Shows the danmaku; the flag is passed on as the show parameter. */
public class DanmakuShowEvent extends PlayerEvent {
    private final boolean mShowParams;

    public DanmakuShowEvent(boolean showParams) {
        super(TYPE_SHOW);
        mShowParams = showParams;
    }

    public boolean isShowParams() {
        return mShowParams;
    }
}
