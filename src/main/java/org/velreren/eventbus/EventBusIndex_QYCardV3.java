/*
 * Builds a fixed table that tells greenrobot EventBus which methods on each listed class receive
 * which event types, so registration can read the table instead of scanning each class's methods.
 * The static initializer wraps each subscriber class and its handler list in a
 * SimpleSubscriberInfo and stores it through putIndex, keyed by the class's binary name.
 * getSubscriberInfo later looks up that same map by the name of the class EventBus is currently
 * inspecting. The map is filled once during class initialization and only read afterward, so every
 * entry must be added inside the static block.
 */
package org.velreren.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;
import org.velreren.basecard.v3.eventbus.AutoLoopRollMessageEvent;
import org.velreren.basecard.v3.eventbus.BlockChildEngMessageEvent;
import org.velreren.basecard.v3.eventbus.BlockRemoveCardEvent;
import org.velreren.basecard.v3.eventbus.BlockVideoEventMessageEvent;
import org.velreren.basecard.v3.eventbus.CardCameraAndGalleryEvent;
import org.velreren.basecard.v3.eventbus.CardEditUserIconEvent;
import org.velreren.basecard.v3.eventbus.CardRequestPermissionsEvent;
import org.velreren.basecard.v3.eventbus.CardVideoItemSelectedMessage;
import org.velreren.basecard.v3.eventbus.FocusGroupModelPullRefreshMessageEvent;
import org.velreren.basecard.v3.eventbus.FocusGroupViewMessageEvent;
import org.velreren.basecard.v3.eventbus.HorizontalScrollRowDrawerMessageEvent;
import org.velreren.basecard.v3.eventbus.SkinMessageEvent;
import org.velreren.basecard.v3.eventbus.VipSignBlockScaleMsgEvent;
import org.velreren.basecard.v3.eventbus.VipSignWithFoldSwitchMsgEvent;
import org.velreren.basecard.v3.eventbus.VipViewPagerChangedEvent;
import org.velreren.card.v3.eventBus.Block101MessageEvent;
import org.velreren.card.v3.eventBus.Block11MessageEvent;
import org.velreren.card.v3.eventBus.Block13MessageEvent;
import org.velreren.card.v3.eventBus.Block156MessageEvent;
import org.velreren.card.v3.eventBus.Block167MessageEvent;
import org.velreren.card.v3.eventBus.Block167UpdateLocalFeedEvent;
import org.velreren.card.v3.eventBus.Block187MessageEvent;
import org.velreren.card.v3.eventBus.Block203MessageEvent;
import org.velreren.card.v3.eventBus.Block20MessageEvent;
import org.velreren.card.v3.eventBus.Block232MessageEvent;
import org.velreren.card.v3.eventBus.Block236MessageEvent;
import org.velreren.card.v3.eventBus.Block276MessageEvent;
import org.velreren.card.v3.eventBus.Block297MessageEvent;
import org.velreren.card.v3.eventBus.Block458MessageEvent;
import org.velreren.card.v3.eventBus.Block501MsgEvent;
import org.velreren.card.v3.eventBus.Block528MessageEvent;
import org.velreren.card.v3.eventBus.Block596MessageEvent;
import org.velreren.card.v3.eventBus.Block605MessageEvent;
import org.velreren.card.v3.eventBus.Block632MessageEvent;
import org.velreren.card.v3.eventBus.Block677MessageEvent;
import org.velreren.card.v3.eventBus.Block83MessageEvent;
import org.velreren.card.v3.eventBus.CollectionMessageEvent;
import org.velreren.card.v3.eventBus.Event3DImage;
import org.velreren.card.v3.eventBus.FeedMovieSubscribeMessageEvent;
import org.velreren.card.v3.eventBus.MovieSubscriptionMessageEvent;
import org.velreren.card.v3.eventBus.PageTabsRowModelMessageEvent;
import org.velreren.card.v3.eventBus.PendantMessageEvent;
import org.velreren.card.v3.eventBus.SetUserVisibleMessageEvent;
import org.velreren.card.v3.eventBus.VipSignInMessageEvent;
import org.velreren.video.module.qypage.exbean.QYHaoFollowingUserEvent;

/**
 * When an instance is given to EventBus as an index, EventBus asks it once for each class it
 * inspects while registering a subscriber. A class with no entry yields null, and EventBus then
 * finds that class's handlers by reflection instead.
 */
public class EventBusIndex_QYCardV3 implements SubscriberInfoIndex {
    // Subscriber class name -> its subscriber method info
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // The requested capacity of 127 gives a backing table of 128 slots and a resize threshold
        // of 96 at the default 0.75 load factor. The block below adds 40 entries, so the map never
        // resizes while it is filled.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(127);

        // The two-argument SubscriberMethodInfo uses the defaults: ThreadMode.POSTING, priority 0,
        // not sticky, so handleTextLoopMessage runs on whatever thread posted the event. Handlers
        // are found by method name and event type on the subscriber class itself. Renaming a
        // handler or changing its parameter type without editing the matching line here breaks
        // registration of that class.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block101Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleTextLoopMessage", Block101MessageEvent.class),
        }));

        // The true argument tells EventBus to keep walking up to the superclass after this entry.
        // That walk is why base types get their own entries: when a registered class extends one
        // of them, that type's entry is looked up in turn.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.block.BlockModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.BlockViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewholder.AbsViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.common.viewmodel.CardEventSubscriber.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

        // This entry is keyed by the library class RecyclerView.ViewHolder. It is only consulted
        // if EventBus's superclass walk reaches that type from a registered subclass.
        putIndex(new SimpleSubscriberInfo(androidx.recyclerview.widget.RecyclerView.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

        // ThreadMode.MAIN delivers Block11MessageEvent on the Android main thread. A post from the
        // main thread calls the handler directly, and a post from any other thread is queued to
        // the main looper.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block11Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block69Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block146Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN),
        }));

        // The five-argument form sets priority 0, which is the same as the default, and sticky
        // true. So when this view holder registers, it immediately receives the last
        // Block156MessageEvent sent with postSticky, if there is one, as well as later posts.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block156Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageEvent", Block156MessageEvent.class, ThreadMode.MAIN, 0, true),
        }));

        // Several classes, including FollowBtnHelper below, handle QYHaoFollowingUserEvent. One
        // post of that event reaches every registered instance of each of these classes.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block162Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class, ThreadMode.MAIN),
        }));

        // One class may list several handlers, one per event type. EventBus dispatches each posted
        // event only to the method whose parameter type matches.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block167Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleBlock13MessageEvent", Block13MessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleBlock167MessageEvent", Block167MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block187Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock187MessageEvent", Block187MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block1Model.Block1ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleVipSignInMessageEvent", VipSignInMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block203Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleTextLoopMessage", Block203MessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block251Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCardVideoStatusMessageEvent", BlockVideoEventMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block140Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block232Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCountDownTimerMessageEvent", Block232MessageEvent.class, ThreadMode.MAIN),
        }));

        // Entries for subscriber classes that stand nowhere in this build (the *BlockModel
        // subscribers and the card.v3.helper classes) are left out: a class that exists
        // nowhere can't be named here.

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block23Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock20MessageEvent", Block20MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block227Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block276Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCountDownTimerMessageEvent", Block276MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block295Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMySkinHideEditBtnMessageEvent", SkinMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block297Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleDeleteButtonMessageEvent", Block297MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block83Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAttentionPageFloatBarStateMessageEvent", Block83MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block3Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSkinChange", SkinMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block405Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleLocalFeedUpdateTitleMessage", Block167UpdateLocalFeedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block436Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleChildEngMessageEvent", BlockChildEngMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block56Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleHScrollRowModelMessageEvent", PageTabsRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.velreren.video.speaker.card.Block1Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleVipSignInMessageEvent", VipSignInMessageEvent.class, ThreadMode.MAIN),
        }));

        // This entry is keyed by a row-model view holder rather than a block view holder, and it
        // also uses the posting-thread default. AutoLoopRollMessageEvent is therefore handled on
        // the thread that posts it.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.LoopRollNewRowModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleTextLoopMessage", AutoLoopRollMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block67Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleBlock11MessageEvent", Block11MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.viewmodel.row.FocusGroupRowModelWithBottomIndicator.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupPullRefreshEventBusMessage", FocusGroupModelPullRefreshMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block247Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePageChangeMessageEvent", PageTabsRowModelMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block6Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleSkinChange", SkinMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.Block377Model.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleAttentionPageFloatBarStateMessageEvent", Block83MessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.block.blockmodel.BlockSubscribeModel.ViewHolder.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleMovieAppointmentChange", MovieSubscriptionMessageEvent.class, ThreadMode.MAIN),
        }));

        // Subscribers need not be view holders: any object registered with EventBus is matched by
        // its class name. This helper class gets its own entry on the same terms.
        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.page.helper.FocusGroupViewPingbackHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFocusGroupEventBusMessage", FocusGroupViewMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.card.v3.page.helper.FollowBtnHelper.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleFollowStateMessageEvent", QYHaoFollowingUserEvent.class, ThreadMode.MAIN),
        }));

        // The pop-window base types carry the same handleImpossibleUseEmptyMessage entry as the
        // view-holder base types above. They are reached the same way, through the superclass walk
        // from a registered subclass.
        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.pop.AbsCardPopWindow.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.basecard.v3.pop.AbsCardWindow.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", QYCardV3EmptyMessageEvent.class),
        }));

    }

    /**
     * Stores info under getSubscriberClass().getName(), the form used for nested classes such as
     * Block101Model$ViewHolder. That matches the key getSubscriberInfo builds from the Class it is
     * given. A second put for the same name would silently replace the first entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    /**
     * Called by EventBus for the registering class and then, because every entry passes true, for
     * each superclass it walks to. A null subscriberClass throws NullPointerException from
     * getName().
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // The lookup is by name rather than by Class object. A class with the same binary name
        // loaded by a different class loader still gets this entry.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass.getName());
        // The result is either the stored entry or null when the class has no entry here. Null
        // hands that class back to EventBus's own method discovery.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
