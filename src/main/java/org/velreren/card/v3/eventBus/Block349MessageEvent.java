/*
 * Event-bus message for animation state changes that carries one of the three action strings
 * below, the hash code of the card it targets, the feed id of its video data and, optionally, the
 * adapter that posted it. Receivers can match on the card hash code and the feed id, and use
 * isSameAdapter to ignore events from another adapter.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.eventbus.BaseMessageEvent;
import org.velreren.basecard.v3.video.CardV3VideoData;

public class Block349MessageEvent extends BaseMessageEvent<Block349MessageEvent> {

    public static final String ACTION_ON_ANIM_START = "BLOCK349_ON_ANIM_START";

    /**
     * 动画恢复事件
     */
    public static final String ACTION_ON_ANIM_RECOVER = "BLOCK349_ON_ANIM_RECOVER";

    /**
     * 强制恢复事件
     */
    public static final String ACTION_ON_FORCE_REVOVER = "BLOCK349_ON_FORCE_RECOVER";

    private int mCardHashCode;

    private CardV3VideoData mVideoData;
    private ICardAdapter mAdapter;

    /**
     * The adapter stays null until setAdapter is called, so isSameAdapter(null) is true for an
     * event built without one.
     */
    public Block349MessageEvent(CardV3VideoData videoData, int cardHashCode) {
        this.mVideoData = videoData;
        this.mCardHashCode = cardHashCode;
    }

    public int getCardHashCode() {
        return mCardHashCode;
    }

    /**
     * Returns null when the event was built without video data, so callers must handle a missing
     * feed id.
     */
    public String getFeedId() {
        return mVideoData == null ? null : mVideoData.getFeedId();
    }

    public boolean isSameAdapter(ICardAdapter iCardAdapter) {
        return mAdapter == iCardAdapter;
    }

    /**
     * Returns this so the adapter can be set in the same expression that creates and posts the
     * event.
     */
    public Block349MessageEvent setAdapter(ICardAdapter adapter) {
        mAdapter = adapter;
        return this;
    }
}
