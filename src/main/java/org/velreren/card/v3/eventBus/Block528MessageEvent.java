package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block528MessageEvent extends BaseMessageEvent<Block528MessageEvent> {
}
