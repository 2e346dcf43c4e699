package org.velreren.android.card.v3.bizadapter;

import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.video.module.event.navi.NavigationMessageEvent;

public class MessageEventBusManagerUtil implements IMessageEventBusManagerUtil {
    /**
     * Wraps name in a navigation event whose second argument is always "hot".
     */
    public Object getMessageEvent(String name) {
        return new NavigationMessageEvent(name, "hot");
    }
}
