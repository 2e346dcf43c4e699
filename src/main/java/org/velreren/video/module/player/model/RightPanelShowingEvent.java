package org.velreren.video.module.player.model;

import org.velreren.video.module.danmaku.external.PanelType;

/** A right panel is about to show (type 232). */
public class RightPanelShowingEvent extends PlayerEvent {
    private final PanelType mPanelType;

    public RightPanelShowingEvent(PanelType panelType) {
        super(TYPE_SHOWING_RIGHT_PANEL);
        mPanelType = panelType;
    }

    public PanelType getPanelType() {
        return mPanelType;
    }
}
