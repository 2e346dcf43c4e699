/*
 * Lets EventBus find one class's subscriber methods through a prebuilt table instead of scanning
 * the class. The static block fills a map keyed by class name once, when the class loads, and
 * getSubscriberInfo answers every lookup from that map.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.basecard.v4.context.eventbus.BaseCardV4Subscriber;

public class EventBusIndex_QYBaseCardV4 implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(3);

        // BaseCardV4Subscriber gets one handler that takes any Object and is delivered on the main
        // thread. Passing true makes EventBus continue the lookup into its superclasses.
        putIndex(new SimpleSubscriberInfo(BaseCardV4Subscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleEventBusMessage", Object.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
