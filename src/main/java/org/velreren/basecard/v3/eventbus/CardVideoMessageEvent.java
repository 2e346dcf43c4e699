package org.velreren.basecard.v3.eventbus;

/**
 * A card video event for all video blocks (e.g. the network changed).
 */
public class CardVideoMessageEvent extends BaseMessageEvent<CardVideoMessageEvent> {
}
