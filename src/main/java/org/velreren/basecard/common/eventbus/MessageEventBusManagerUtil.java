package org.velreren.basecard.common.eventbus;

import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;

/**
 * Makes the event bus messages the cards send.
 */
public interface MessageEventBusManagerUtil extends IMessageEventBusManagerUtil {
}
