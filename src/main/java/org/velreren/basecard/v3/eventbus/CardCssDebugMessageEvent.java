package org.velreren.basecard.v3.eventbus;

/**
 * Debug builds: the css changed, the page refreshes its cards.
 */
public class CardCssDebugMessageEvent extends BaseMessageEvent<CardCssDebugMessageEvent> {
}
