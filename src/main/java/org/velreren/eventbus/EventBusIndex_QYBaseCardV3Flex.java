/*
 * Builds a fixed table that EventBus can consult instead of scanning subscriber classes by
 * reflection. Each entry maps a subscriber class to its handler method names and event types. The
 * static block fills the map once, through putIndex, during class initialization. After that,
 * getSubscriberInfo only reads it, answering for one exact class name per call.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex_QYBaseCardV3Flex implements SubscriberInfoIndex {
    /**
     * Keyed by Class.getName(), so nested classes are stored under binary names containing a
     * dollar sign; getSubscriberInfo builds its key the same way.
     */
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(3);

        // MAIN makes EventBus deliver CardVideoMessageEvent to this handler on the Android main
        // thread, whatever thread posted it.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.video.viewholder.AbsVideoBlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardVideoMessageEvent", org.velreren.basecard.v3.eventbus.CardVideoMessageEvent.class, ThreadMode.MAIN),
        }));

        // With no thread mode given, the method runs on the posting thread. The name must match a
        // method declared on the class with exactly this parameter type, or resolving the entry
        // fails.
        // (The entry for EmptyMessageBlockModel.EmptyMessageBlockSubscriber is left out: that class
        // stands nowhere in this build.)

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.block.AbsUniversalBlockModel.AbsUniversalViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent.class),
        }));

        // The player card view index also lists BlockModel.ViewHolder, with a different event
        // type. EventBus takes the first non-null answer among its indexes, so when both indexes
        // are added, only the first one consulted supplies this class's handlers.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.block.BlockModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.BlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.common.viewmodel.CardEventSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent.class),
        }));

        // Lookups match one exact class at a time as EventBus walks a subscriber's class chain, so
        // each class here needs its own entry even with identical handler data.
        putIndex(new SimpleSubscriberInfo(androidx.recyclerview.widget.RecyclerView.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBaseCardV3FlexEmptyMessageEvent.class),
        }));

    }

    /**
     * A second call for the same class name replaces the first entry, so all of a class's handlers
     * must share one method array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Both branches return the map value, so a class with no entry yields null, which tells
        // EventBus this index has nothing for it.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
