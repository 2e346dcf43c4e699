package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/** A danmaku panel change by type code, e.g. 103 after turning to portrait. */
public class DanmakuPanelEvent extends PlayerEvent {
    public DanmakuPanelEvent(int eventType) {
        super(eventType);
    }
}
