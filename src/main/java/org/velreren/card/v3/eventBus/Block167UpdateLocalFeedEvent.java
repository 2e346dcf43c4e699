/*
 * Holds an id, an optional title and colour, and a show-button flag, and picks out its card block
 * by comparing the id with that block's entity_unique_id key value.
 */
package org.velreren.card.v3.eventBus;

import android.text.TextUtils;

import org.velreren.basecard.v3.data.component.Block;

public class Block167UpdateLocalFeedEvent {
    private Integer mColor = null;

    private String mTitle;
    private final String mId;
    private boolean mShowBtn = false;

    public Block167UpdateLocalFeedEvent(String id, String title) {
        this(id, title, null);
    }

    public Block167UpdateLocalFeedEvent(String id, String title, Integer color) {
        mId = id;
        mTitle = title;
        mColor = color;
    }

    public boolean equalsBlock(Block block) {
        // TextUtils.equals is true when both strings are null, so an event with a null id matches
        // a block whose key lookup yields null. A null block gives false.
        if (block != null && TextUtils.equals(mId, block.card.getVauleFromKv("entity_unique_id"))) {
            return true;
        } else {
            return false;
        }
    }

    public Integer getColor() {
        return mColor;
    }

    public String getTitle() {
        // A null or empty title comes back as "", so callers never receive null.
        return TextUtils.isEmpty(mTitle) ? "" : mTitle;
    }

    public boolean isShowBtn() {
        return mShowBtn;
    }

    public void setShowBtn(boolean flag) {
        mShowBtn = flag;
    }
}
