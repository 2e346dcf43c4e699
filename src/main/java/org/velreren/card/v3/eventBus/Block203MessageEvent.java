package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Block203MessageEvent extends BaseMessageEvent<Block203MessageEvent> {
}
