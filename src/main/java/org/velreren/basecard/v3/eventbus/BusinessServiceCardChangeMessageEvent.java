package org.velreren.basecard.v3.eventbus;

/**
 * Tells the business service row that its card changed.
 */
public class BusinessServiceCardChangeMessageEvent extends BaseMessageEvent<BusinessServiceCardChangeMessageEvent> {
}
