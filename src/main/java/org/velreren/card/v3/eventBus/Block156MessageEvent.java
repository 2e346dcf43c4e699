package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block156MessageEvent extends BaseMessageEvent<Block156MessageEvent> {
}
