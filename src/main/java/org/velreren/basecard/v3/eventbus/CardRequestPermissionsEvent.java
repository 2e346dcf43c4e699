package org.velreren.basecard.v3.eventbus;

/**
 * Asks the host page to request permissions.
 */
public class CardRequestPermissionsEvent extends BaseMessageEvent<CardRequestPermissionsEvent> {
}
