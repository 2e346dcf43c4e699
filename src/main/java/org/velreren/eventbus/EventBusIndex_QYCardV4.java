/*
 * Supplies EventBus with a prebuilt table of subscriber methods for card view holders and related
 * classes, so registering an object can look up its handlers by class instead of scanning it. The
 * static block registers each entry once, when the class loads, keyed by the class's binary name.
 * getSubscriberInfo answers lookups from that map and returns null for any class not listed.
 */
package org.velreren.eventbus;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.basecard.common.viewmodel.CardEventSubscriber;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecard.v3.viewholder.BlockViewHolder;
import org.velreren.basecard.v4.eventbus.EmptyMessageSupport;
import org.velreren.video.card.v4.kzviews.Kz263RelativeLayout;

public class EventBusIndex_QYCardV4 implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(3);

        // Nested classes are keyed by getName, which joins them with a dollar sign, so this entry
        // is stored as ...Kz263RelativeLayout$Kz263ViewHolder. Its video status handler runs on
        // the main thread.
        putIndex(new SimpleSubscriberInfo(Kz263RelativeLayout.Kz263ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardVideoStatusMessageEvent", BlockVideoEventMessageEvent.class, ThreadMode.MAIN),
        }));

        // These five entries share one handler name and event type and give no thread mode, which
        // EventBus treats as delivery on the posting thread. Each passes true, so EventBus
        // continues the lookup into superclasses, where it may reach another entry of this map.
        putIndex(new SimpleSubscriberInfo(EmptyMessageSupport.EmptyMessageHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV4EmptyMessageEvent.class),
        }));
        putIndex(new SimpleSubscriberInfo(BlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV4EmptyMessageEvent.class),
        }));
        putIndex(new SimpleSubscriberInfo(AbsViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV4EmptyMessageEvent.class),
        }));
        putIndex(new SimpleSubscriberInfo(CardEventSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV4EmptyMessageEvent.class),
        }));
        putIndex(new SimpleSubscriberInfo(RecyclerView.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV4EmptyMessageEvent.class),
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
