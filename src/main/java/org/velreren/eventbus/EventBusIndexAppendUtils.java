/*
 * Registers the three subscriber indexes for the player, QYVideoView and DLAN modules on the
 * shared EventBus2 instance.
 */
package org.velreren.eventbus;

import eventbus.EventBus2;

public class EventBusIndexAppendUtils {
    public static void appendEventBusIndex() {
        EventBus2 eventBus = EventBus2.getInstance();
        eventBus.addIndex(new EventBusIndex_player());
        eventBus.addIndex(new EventBusIndex_QYVideoView());
        eventBus.addIndex(new EventBusIndex_QYDlanModule());
    }
}
