/*
 * Gives EventBus a fixed table of the bitstream, landscape, control and overlay subscribers. The
 * static block builds it once through putIndex, and getSubscriberInfo reads it when a class
 * registers; a class missing from the table gets null.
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
 * Subscriber index of the QYVideoView module's event handlers.
 */
public class EventBusIndex_QYVideoView implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Capacity 7 becomes an 8-slot table with a resize threshold of 6, which is enough for the
        // four entries below.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(7);

        putIndex(new SimpleSubscriberInfo(player.bitstream.RightPanelBitStreamView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePlayerControlEvent", org.velreren.speaker.event.PlayerControlEvent.class, ThreadMode.MAIN),
        }));

        // The extra arguments set priority 0 and sticky true, so on registration this handler also
        // receives the most recent PlayerControlStickyEvent that was already posted.
        putIndex(new SimpleSubscriberInfo(app.landscape.LandscapeViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePlayerControlEvent", org.velreren.speaker.event.PlayerControlEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handlePlayerControlStickEvent", org.velreren.speaker.event.PlayerControlStickyEvent.class, ThreadMode.MAIN,0,true),
        }));

        // No ThreadMode means POSTING: the handler runs on the thread that posts the event.
        putIndex(new SimpleSubscriberInfo(player.control.BasePlayerControl.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYVideoViewEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(ui.overlay.RightSettingBaseComponent.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleVoiceMessage", org.velreren.video.module.message.exbean.message.VoiceMessageEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handlePlayerControlEvent", org.velreren.speaker.event.PlayerControlEvent.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    /**
     * Lookup is by exact class name; for example, RightSettingBaseComponent returns its two MAIN
     * handlers.
     */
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
