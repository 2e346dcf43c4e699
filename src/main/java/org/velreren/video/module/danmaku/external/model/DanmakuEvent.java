package org.velreren.video.module.danmaku.external.model;

/**
 * An event from the danmaku module to the player, by type code: 1 the send panel was hidden (the
 * player resumes), 2 a danmaku was praised (the player shows the praise animation).
 */
public class DanmakuEvent {
    public static final int TYPE_HIDE_SEND_PANEL = 1;
    public static final int TYPE_PRAISE_OPERATOR = 2;

    private final int mEventType;

    public DanmakuEvent(int eventType) {
        mEventType = eventType;
    }

    public int getEventType() {
        return mEventType;
    }

    public boolean isHideSendPanelEvent() {
        return mEventType == TYPE_HIDE_SEND_PANEL;
    }

    public boolean isPraiseOperatorEvent() {
        return mEventType == TYPE_PRAISE_OPERATOR;
    }
}
