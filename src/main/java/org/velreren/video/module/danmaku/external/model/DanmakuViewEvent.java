package org.velreren.video.module.danmaku.external.model;

import org.velreren.video.module.player.model.PlayerEvent;

/**
 * A change of the danmaku view by type code: 1 enable, 2 disable, 3 play, 4 pause, 6 hide, 21 and
 * 22 allow and forbid touching the content.
 */
public class DanmakuViewEvent extends PlayerEvent {
    public DanmakuViewEvent(int eventType) {
        super(eventType);
    }
}
