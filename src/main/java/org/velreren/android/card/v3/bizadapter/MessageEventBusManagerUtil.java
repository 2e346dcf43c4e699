package org.velreren.android.card.v3.bizadapter;

import org.velreren.basecard.common.video.utils.IMessageEventBusManagerUtil;
import org.velreren.video.module.event.navi.NavigationMessageEvent;

public class MessageEventBusManagerUtil implements IMessageEventBusManagerUtil {
    /**
     * Wraps str in a navigation event whose second argument is always "hot".
     */
    public Object getMessageEvent(String str) {
        return new NavigationMessageEvent(str, "hot");
    }
}
