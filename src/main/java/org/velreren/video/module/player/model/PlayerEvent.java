package org.velreren.video.module.player.model;

/**
 * An event between the player and the danmaku module, by type code. The player sends, among
 * others: 203 activity resumed, 204 activity paused, 211 feature film started, 213 play details
 * fetched, 217 preload done, 218 playback stopped, 230 control panel shown, 231 control panel
 * hidden, 232 right panel showing, 233 right panel hiding. The codes of the typed event classes
 * (init, seek, show, send, ...) from 300 on are this app's own.
 */
public class PlayerEvent {
    public static final int TYPE_CONTROL_PANEL_HIDE = 231;
    public static final int TYPE_SHOWING_RIGHT_PANEL = 232;
    public static final int TYPE_HIDING_RIGHT_PANEL = 233;
    public static final int TYPE_INIT = 300;
    public static final int TYPE_SEEK = 301;
    public static final int TYPE_SHOW = 302;
    public static final int TYPE_SEND = 303;
    public static final int TYPE_SEND_PANEL_SHOW = 304;
    public static final int TYPE_VIEW_SIZE_CHANGE = 305;
    public static final int TYPE_AD_STATE_CHANGED = 306;
    public static final int TYPE_SPEED_CHANGED = 307;
    public static final int TYPE_PROGRESS_CHANGED = 308;

    private final int mEventType;

    public PlayerEvent(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }

    public boolean isShowingRightPanelEvent() {
        return mEventType == TYPE_SHOWING_RIGHT_PANEL;
    }

    public boolean isHidingRightPanelEvent() {
        return mEventType == TYPE_HIDING_RIGHT_PANEL;
    }

    public boolean isHideContrlPanelEvent() {
        return mEventType == TYPE_CONTROL_PANEL_HIDE;
    }
}
