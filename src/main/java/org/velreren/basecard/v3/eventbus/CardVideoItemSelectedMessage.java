package org.velreren.basecard.v3.eventbus;

/**
 * A video item of a card was selected.
 */
public class CardVideoItemSelectedMessage extends BaseMessageEvent<CardVideoItemSelectedMessage> {
}
