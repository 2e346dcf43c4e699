/*
 * Indexes handler methods for player card view blocks, broadcast listeners and view holders, so
 * EventBus can bind subscribers without scanning them by reflection. The static block fills the
 * map through putIndex when the class initializes. getSubscriberInfo then serves read-only lookups
 * keyed by the class's binary name. Several classes share handler names and event types, but each
 * keeps its own entry.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class EventBusIndex_QYPlayerCardView implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // An initial capacity only; the map grows as the entries below are added.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(17);

        // The event type is java.lang.String, so every String object posted to the bus reaches
        // onTextChange on each registered instance of this subscriber, on the main thread.
        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.card.block.TextChangeBlock.TextChangeSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTextChange", java.lang.String.class, ThreadMode.MAIN),
        }));

        // The flex card index also lists BlockModel.ViewHolder, with its own event type. EventBus
        // uses the first index that returns an entry, so the order in which the indexes are added
        // decides which handler this class gets.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.block.BlockModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.BlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.common.viewmodel.CardEventSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYPlayerCardViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.block.blockmodel.Block84Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent.class, ThreadMode.MAIN),
        }));

        // Three handlers on one class, each with its own event type. A posted RatingBeanEvent,
        // HideAchievementBubbleEvent or AchievementButtonEvent reaches only its matching method,
        // always on the main thread.
        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.card.block.AchievementBlock.AchievementSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("receiveNewRatingBean", com.iqiyi.qyplayercardview.rating.RatingMessages.RatingBeanEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onHideAchievementBubble", com.iqiyi.qyplayercardview.card.event.HideAchievementBubbleEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAchievementButton", com.iqiyi.qyplayercardview.card.event.AchievementButtonEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.card.block.ConfigurationChangedSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleConfigurationChangedMessageEvent", com.iqiyi.qyplayercardview.card.event.ConfigurationChangedEvent.class, ThreadMode.MAIN),
        }));

        // This class and the three portrait classes below all bind handleBroadCastEvent to
        // PlayerBroadcastEvent. For example, with one registered instance of each, a single posted
        // event is delivered four times on the main thread, once per instance.
        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.broadcast.PlayerBroadcastSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBroadCastEvent", org.velreren.video.module.player.exbean.PlayerBroadcastEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.portraitv3.view.PortraitBroadcastSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBroadCastEvent", org.velreren.video.module.player.exbean.PlayerBroadcastEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.portraitv3.view.PortraitBroadcastSubscriberTwo.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBroadCastEvent", org.velreren.video.module.player.exbean.PlayerBroadcastEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.iqiyi.qyplayercardview.portraitv3.view.PortraitPlayerSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBroadCastEvent", org.velreren.video.module.player.exbean.PlayerBroadcastEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Replaces any earlier entry under the same class name, so a class listed twice keeps only its
     * last method array.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Lookup is by exact class name. A subclass with no entry of its own gets null here, and
        // EventBus moves on to its superclass.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
