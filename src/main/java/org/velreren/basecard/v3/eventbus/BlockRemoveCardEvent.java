package org.velreren.basecard.v3.eventbus;

/**
 * Asks a page to remove a card.
 */
public class BlockRemoveCardEvent extends BaseMessageEvent<BlockRemoveCardEvent> {
}
