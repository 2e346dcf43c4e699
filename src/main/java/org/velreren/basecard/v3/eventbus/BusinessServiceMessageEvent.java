package org.velreren.basecard.v3.eventbus;

/**
 * A scroll action of the business service row.
 */
public class BusinessServiceMessageEvent extends BaseMessageEvent<BusinessServiceMessageEvent> {
}
