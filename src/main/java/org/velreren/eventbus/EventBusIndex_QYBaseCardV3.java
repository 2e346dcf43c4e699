/*
 * Lists EventBus handler methods for card row, view-holder and model-holder classes, keyed by
 * class name, so EventBus can find them without scanning annotations. Each SimpleSubscriberInfo
 * pairs one class with its handler names, event types, and any thread mode, priority or sticky
 * setting, and true lets EventBus keep checking superclasses. The static block fills the map once
 * when the class loads, and getSubscriberInfo only reads it. Several base and library classes are
 * listed with handleImpossibleUseEmptyMessage, which lets their subclasses be walked through this
 * index.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.basecard.v3.eventbus.CardRowModelMessageEvent;
import org.velreren.basecard.v3.eventbus.CardScrollMessageEvent;
import org.velreren.basecard.v3.eventbus.DiscoveryIPScrollMessageEvent;

/**
 * This subscriber index reduces the need for reflection on @Subscribe annotations.
 */
public class EventBusIndex_QYBaseCardV3 implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // 29 is only a starting capacity for the 21 entries below, not a limit.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(29);

        // This class and FocusGroupRowModelWithBottomIndicator.ViewHolder share the same handler
        // name and event type, each delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.CommonRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
        }));

        // Entries without a thread mode use EventBus's default, so the event is delivered on the
        // posting thread.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.AbsRowModelBlock.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsBlockRowViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.RowViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.common.viewmodel.CardEventSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        // A library class can be listed too, since lookup goes only by the name returned from
        // getName().
        putIndex(new SimpleSubscriberInfo(androidx.recyclerview.widget.RecyclerView.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        // DiscoveryIPContentRowModel takes DiscoveryIPScrollMessageEvent, while the three
        // LiveForetell holders below use the same method name for CardScrollMessageEvent.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.DiscoveryIPContentRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleLoopMessage", DiscoveryIPScrollMessageEvent.class),
        }));

        // This is the only sticky subscription here: priority 0 and sticky true mean that, on
        // registering, the holder also receives the last sticky FocusGroupModelMessageEvent
        // posted.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupEventBusMessage", org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent.class, ThreadMode.MAIN, 0, true),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModelWithBottomIndicator.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.FocusGroupWithFoldSwitchRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleVipSignWithFoldEventBusMessage", org.velreren.basecard.v3.eventbus.VipSignWithFoldSwitchMsgEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.CombinedRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.HorizontalScrollRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleHScrollRowModelMessageEvent", org.velreren.basecard.v3.eventbus.HorizontalScrollRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.LiveForetellNewRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleLoopMessage", CardScrollMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.LiveForetellRowModelV3.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleLoopMessage", CardScrollMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.LiveForetellRowModelV4.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleLoopMessage", CardScrollMessageEvent.class),
        }));

        // ReaderVipRowModel and Row2003Model use the same handler and event as FocusGroupRowModel
        // but are not sticky, so they only see events posted after they register.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.ReaderVipRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupEventBusMessage", org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.Row2003Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupEventBusMessage", org.velreren.basecard.v3.eventbus.FocusGroupModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.TabRankRowModel.RowModelViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleChangeBgColor", org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent.class, ThreadMode.MAIN),
        }));

        // A class can have several handlers; this one receives both skin and background colour
        // events, each on the main thread.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.TopBannerRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSkinChange", org.velreren.basecard.v3.eventbus.SkinMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleChangeBgColor", org.velreren.basecard.v3.eventbus.ChangeBgColorMessageEvent.class, ThreadMode.MAIN),
        }));

        // Only CardModelHolder is listed for CardRowModelMessageEvent.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodelholder.CardModelHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardRowMessageEvent", CardRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodelholder.ViewModelHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYBaseCardV3EmptyMessageEvent.class),
        }));

    }

    /**
     * Keying by name means a class that appears twice keeps only its last entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // A null result tells EventBus that this index has no entry for the class, so it looks for
        // that class's handlers by reflection instead.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
