/*
 * Maps page and player listener classes to their EventBus handler methods, so handlers can be
 * bound without reflective scanning. The static block fills the map once during class
 * initialization via putIndex. getSubscriberInfo then answers lookups by exact class name.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex_QYBasePage implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Only an initial capacity; it does not limit how many entries the map can hold.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(5);

        // The play-time tip handler runs on the main thread, so MsgShowBottomTips may be posted
        // from any thread.
        putIndex(new SimpleSubscriberInfo(org.velreren.android.card.video.PlayTimeTipSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReceivePlayTimeMsg", org.velreren.basecard.common.video.event.MsgShowBottomTips.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.video.qiyi.sdk.v2.adapter.QYListenerAdapterSimple.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBasePageEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.iqiyi.video.qyplayersdk.player.PlayerDefaultListener.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYBasePageEmptyMessageEvent.class),
        }));

        // One subscriber can mix thread modes. Here update receives RCDataChangeEvent on the
        // posting thread, while onMessage receives SVPlayerClosedEvent on the main thread. Each
        // method becomes its own subscription.
        putIndex(new SimpleSubscriberInfo(org.velreren.android.card.video.PlayRecordUpdateSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("update", org.velreren.video.module.event.playrecord.RCDataChangeEvent.class),
            new SubscriberMethodInfo("onMessage", org.velreren.video.module.event.verticalplayer.SVPlayerClosedEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Returns null for any class not listed, leaving EventBus to look elsewhere for that
        // class's handlers.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
