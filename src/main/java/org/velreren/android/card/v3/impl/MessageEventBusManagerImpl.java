package org.velreren.android.card.v3.impl;

import org.velreren.basecard.common.eventbus.MessageEventBusManagerUtil;

/**
 * The event bus messages the cards send (navigation events).
 */
public class MessageEventBusManagerImpl extends org.velreren.android.card.v3.bizadapter.MessageEventBusManagerUtil
        implements MessageEventBusManagerUtil {
}
