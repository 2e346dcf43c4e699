/*
 * Carries a current Y, a Y offset and a reset flag, all set once by the constructor. Only getters
 * follow, though the fields stay writable from within this package.
 */
package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block501MsgEvent extends BaseMessageEvent<Block501MsgEvent> {
    int currentY;
    int offsetY;
    boolean reset;

    public int getCurrentY() {
        return currentY;
    }

    public int getOffsetY() {
        return offsetY;
    }

    public boolean isReset() {
        return reset;
    }

    public Block501MsgEvent(int currentY, int offsetY, boolean reset) {
        this.offsetY = offsetY;
        this.currentY = currentY;
        this.reset = reset;
    }
}
