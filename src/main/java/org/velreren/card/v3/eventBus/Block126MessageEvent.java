/*
 * Carries a block id and a left-selected index through the inherited event base, and is built by
 * chaining setters that each return this same instance.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block126MessageEvent extends BaseMessageEvent<Block126MessageEvent> {
    /**
     * These package-private fields have no initializer, so leftSelected reads 0 and blockId reads
     * null until their setters run.
     */
    int leftSelected;
    String blockId;
    boolean isJoined;

    public String getBlockId() {
        return blockId;
    }

    public int getLeftSelected() {
        return leftSelected;
    }

    /**
     * Assigns the inherited action field and returns the concrete type, so
     * setAction(...).setBlockId(...) chains without a cast.
     */
    @Override public Block126MessageEvent setAction(String action) {
        this.action = action;
        return this;
    }

    public Block126MessageEvent setBlockId(String blockId) {
        this.blockId = blockId;
        return this;
    }

    public Block126MessageEvent setLeftSelected(int leftSelected) {
        this.leftSelected = leftSelected;
        return this;
    }
}
