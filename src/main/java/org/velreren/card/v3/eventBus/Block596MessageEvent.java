package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block596MessageEvent extends BaseMessageEvent<Block596MessageEvent> {
}
