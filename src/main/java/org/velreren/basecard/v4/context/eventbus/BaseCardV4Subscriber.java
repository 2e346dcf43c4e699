package org.velreren.basecard.v4.context.eventbus;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event bus subscriber of card v4 that receives every posted message on the main thread and
 * hands it to {@link #onEventBusMessage(Object)}.
 */
public abstract class BaseCardV4Subscriber {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBusMessage(Object message) {
        if (message != null) {
            onEventBusMessage(message);
        }
    }

    protected abstract void onEventBusMessage(Object message);
}
