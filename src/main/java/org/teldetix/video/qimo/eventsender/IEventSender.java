/*
 * Contract for delivering an event-bus message, implemented by EventSender.
 */
package org.teldetix.video.qimo.eventsender;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public interface IEventSender {
    void sendEvent(BaseEventBusMessageEvent<?> data);
}
