package org.velreren.basecard.v3.eventbus;

/**
 * Tells tab-like child blocks which block is selected now.
 */
public class BlockChildEngMessageEvent extends BaseMessageEvent<BlockChildEngMessageEvent> {

    public String selectedBlockId;
}
