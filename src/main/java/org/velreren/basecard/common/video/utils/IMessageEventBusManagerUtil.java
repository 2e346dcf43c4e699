package org.velreren.basecard.common.video.utils;

/**
 * Makes the event bus message of a name.
 */
public interface IMessageEventBusManagerUtil {

    Object getMessageEvent(String name);
}
