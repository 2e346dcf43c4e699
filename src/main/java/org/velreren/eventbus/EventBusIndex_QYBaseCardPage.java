/*
 * Maps subscriber class names to the EventBus subscriber methods for two classes, so EventBus can
 * look up their handlers in this table. Each entry names a handler method, its event type and,
 * where given, the thread it is delivered on. putIndex stores entries while the class loads, and
 * getSubscriberInfo answers lookups from that map.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * This subscriber index reduces the need for reflection on @Subscribe annotations.
 */
public class EventBusIndex_QYBaseCardPage implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The capacity is only an initial size hint; the map grows if more entries are added.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(3);

        // MAIN delivers this handler on the Android main thread; the true flag lets EventBus also
        // check superclasses.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.page.v3.subscriber.PageRefreshSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageRefreshEvent", org.velreren.card.page.v3.event.PageRefreshEvent.class, ThreadMode.MAIN),
        }));

        // With no thread mode given, the event is delivered on the thread that posts it.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.page.v3.subscriber.CloudRecordSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardPageEmptyMessageEvent.class),
        }));

    }

    /**
     * Entries are keyed by fully qualified class name, and a second entry for the same class would
     * replace the first.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A class that isn't in the map gets null, and EventBus then finds that class's handlers
        // through reflection.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
