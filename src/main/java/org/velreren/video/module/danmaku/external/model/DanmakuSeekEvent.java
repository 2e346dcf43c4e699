package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/** The player seeked to a position (ms). */
public class DanmakuSeekEvent extends PlayerEvent {
    private final long mProgress;

    public DanmakuSeekEvent(long progress) {
        super(TYPE_SEEK);
        mProgress = progress;
    }

    public long getProgress() {
        return mProgress;
    }
}
