package org.velreren.basecard.v3.eventbus;

/**
 * Tells looping rows that the card list scrolled.
 */
public class CardScrollMessageEvent extends BaseMessageEvent<CardScrollMessageEvent> {
}
