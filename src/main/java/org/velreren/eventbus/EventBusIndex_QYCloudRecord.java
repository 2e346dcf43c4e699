/*
 * Tells EventBus which handler methods three play-record classes declare, keyed by class name and
 * filled once during class initialization. getSubscriberInfo returns the stored entry, or null for
 * unlisted classes.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex_QYCloudRecord implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(3);

        // Delivery happens on the main thread. Events that are BaseEventBusMessageEvent or a
        // subclass of it match this handler, since the event type is the declared parameter type.
        putIndex(new SimpleSubscriberInfo(org.velreren.video.playrecord.view.PlayRecordDeleteSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceiveRecordDelPush", org.velreren.video.module.message.exbean.BaseEventBusMessageEvent.class, ThreadMode.MAIN),
        }));

        // These two classes share one handler name and one event type but are stored as separate
        // keys, because each lookup compares a single exact class name.
        putIndex(new SimpleSubscriberInfo(org.velreren.video.playrecord.view.PlayRecordViewSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYCloudRecordEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.page.v3.cloudrecord.CloudRecordSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYCloudRecordEmptyMessageEvent.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result means this index holds no entry for the class.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
