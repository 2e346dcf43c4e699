/*
 * Wraps one ViewHistory as a list item tagged with a block type string and a view type. Two flags
 * mark whether the item begins or ends its block.
 */
package org.velreren.video.playrecord.model.bean;

import org.velreren.video.module.playrecord.exbean.ViewHistory;

public class ItemEntity {
    /**
     * Both block flags start false and change only through the setters below.
     */
    private boolean blockBegin;
    private boolean blockEnd;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_HEADER = 2;
    /**
     * The constructor leaves this at TYPE_NORMAL, and TYPE_HEADER is the only other constant. The
     * field is public, so other code changes it by direct assignment.
     */
    public int viewType = TYPE_NORMAL;
    private String blockType;
    private ViewHistory viewHistory;

    public ItemEntity(String type, ViewHistory viewHistory) {
        blockType = type;
        this.viewHistory = viewHistory;
    }

    public String getBlockType() {
        return blockType;
    }
    public ViewHistory getViewHistory() {
        return viewHistory;
    }

    public boolean isBlockBegin() {
        return blockBegin;
    }

    public boolean isBlockEnd() {
        return blockEnd;
    }


    public void setIsBlockBegin(boolean isBlockBegin) {
        this.blockBegin = isBlockBegin;
    }

    public void setIsBlockEnd(boolean isBlockEnd) {
        this.blockEnd = isBlockEnd;
    }
}
