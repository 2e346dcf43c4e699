/*
 * Supplies a precomputed EventBus subscriber index. A static map, filled once when the class
 * loads, records that PlayerModule receives PassportEvent through its OnPassportEvent method.
 * getSubscriberInfo answers from that map and returns null for any class not registered there.
 */
package app.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.video.module.event.passport.PassportEvent;

import player.module.PlayerModule;

public class PassportEventIndex implements SubscriberInfoIndex {
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INFO;

    static {
        SUBSCRIBER_INFO = new HashMap<>();

        // The true flag asks EventBus to also check PlayerModule's superclasses for subscriber
        // methods.
        putIndex(new SimpleSubscriberInfo(PlayerModule.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("OnPassportEvent", PassportEvent.class),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INFO.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INFO.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
