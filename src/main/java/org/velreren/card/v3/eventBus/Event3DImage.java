package org.velreren.card.v3.eventBus;

import org.velreren.basecard.v3.eventbus.BaseMessageEvent;

public class Event3DImage extends BaseMessageEvent<Event3DImage> {
}
