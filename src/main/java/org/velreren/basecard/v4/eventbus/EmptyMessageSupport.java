package org.velreren.basecard.v4.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.velreren.eventbus.QYCardV4EmptyMessageEvent;

/**
 * Support for card v4 classes that register with the event bus before they handle any real
 * message: EventBus refuses a subscriber without a subscriber method, so they extend or hold an
 * {@link EmptyMessageHolder}.
 */
public class EmptyMessageSupport {

    private EmptyMessageSupport() {
    }

    public static class EmptyMessageHolder {

        /** Never called: the event is never posted. */
        @Subscribe
        public void handleImpossibleUseEmptyMessage(QYCardV4EmptyMessageEvent event) {
        }
    }
}
