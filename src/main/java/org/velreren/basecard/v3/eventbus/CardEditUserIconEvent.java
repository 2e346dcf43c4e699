package org.velreren.basecard.v3.eventbus;

/**
 * Asks the host page to edit the user icon.
 */
public class CardEditUserIconEvent extends BaseMessageEvent<CardEditUserIconEvent> {
}
