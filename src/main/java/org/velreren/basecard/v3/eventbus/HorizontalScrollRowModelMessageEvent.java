/*
 * Message event for a horizontally scrolling row of blocks. It is sent with one of the NOTIFY_
 * action constants plus the block, position, selection and related data the receiver needs. Every
 * setter except setScrollImmediately returns the event, so values can be chained onto a newly
 * created event.
 */
package org.velreren.basecard.v3.eventbus;

import org.velreren.basecard.v3.data.component.Block;

public class HorizontalScrollRowModelMessageEvent extends BaseMessageEvent<HorizontalScrollRowModelMessageEvent> {

    public static final String NOTIFY_CARD_DATA_CHANGE = "NOTIFY_CARD_DATA_CHANGE";

    public static final String NOTIFY_CARD_DATA_CHANGE_AND_SCROLL = "NOTIFY_CARD_DATA_CHANGE_AND_SCROLL";

    public static final String NOTIFY_WITH_ANIMATION = "NOTIFY_WITH_ANIMATION";

    public static final String NOTIFY_CARD_SKIN_DELETE_WITH_VIEW = "NOTIFY_CARD_SKIN_DELETE_WITH_VIEW";

    public static final String NOTIFY_CARD_DATA_POSITION_CHANGED = "NOTIFY_CARD_DATA_POSITION_CHANGED";

    // 仅仅刷新这个card的block
    public static final String NOTIFY_CARD_ONLY_REFRESH_DATA = "NOTIFY_CARD_ONLY_REFRESH_DATA";

    private Block mBlock;
    private int position;
    /**
     * Written by setLastPosition; no setter carries this field's own name.
     */
    private int lastSelectedIndex;
    private int centerItemWidth;
    /**
     * Kept as a single string; the event itself does not parse it.
     */
    private String indexs;
    private String relatedId;
    private boolean scrollImmediately;


    public Block getBlock() {
        return mBlock;
    }

    public int getCenterItemWidth() {
        return centerItemWidth;
    }

    public String getIndexs() {
        return indexs;
    }

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public int getPosition() {
        return position;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public boolean isScrollImmediately() {
        return this.scrollImmediately;
    }

    @Override
    public HorizontalScrollRowModelMessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public HorizontalScrollRowModelMessageEvent setBlock(Block block) {
        mBlock = block;
        return this;
    }

    public HorizontalScrollRowModelMessageEvent setCenterItemWidth(int centerItemWidth) {
        this.centerItemWidth = centerItemWidth;
        return this;
    }

    public HorizontalScrollRowModelMessageEvent setIndexs(String indexs) {
        this.indexs = indexs;
        return this;
    }

    /**
     * Stores into lastSelectedIndex, which getLastSelectedIndex returns.
     */
    public HorizontalScrollRowModelMessageEvent setLastPosition(int lastSelectedIndex) {
        this.lastSelectedIndex = lastSelectedIndex;
        return this;
    }

    public HorizontalScrollRowModelMessageEvent setPosition(int position) {
        this.position = position;
        return this;
    }

    public HorizontalScrollRowModelMessageEvent setRelatedId(String relatedId) {
        this.relatedId = relatedId;
        return this;
    }

    /**
     * Returns void, so it cannot be chained and must be called as a separate statement;
     * scrollImmediately stays false until it is.
     */
    public void setScrollImmediately(boolean scrollImmediately) {
        this.scrollImmediately = scrollImmediately;
    }
}
