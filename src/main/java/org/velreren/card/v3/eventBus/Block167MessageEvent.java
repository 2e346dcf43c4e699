package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

/**
 * A change to a button of block 167.
 */
public class Block167MessageEvent extends BaseMessageEvent<Block167MessageEvent> {
    private String blockId;
    private int subType;
    private String subButtonId;
    private String eventKey;

    public String getBlockId() {
        return blockId;
    }

    public Block167MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public int getSubType() {
        return subType;
    }

    public Block167MessageEvent setSubType(int subType) {
        this.subType = subType;
        return this;
    }

    public String getSubButtonId() {
        return subButtonId;
    }

    public Block167MessageEvent setSubButtonId(String subButtonId) {
        this.subButtonId = subButtonId;
        return this;
    }

    public String getEventKey() {
        return eventKey;
    }

    public Block167MessageEvent setEventKey(String eventKey) {
        this.eventKey = eventKey;
        return this;
    }
}
