/*
 * Gives EventBus the player module's subscribers, mostly activities and directive delegates, as a
 * fixed map from class name to handler methods, event types and threads. The static block fills it
 * once via putIndex, and getSubscriberInfo answers each lookup, returning null for a class absent
 * from the table.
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
 * Subscriber index of the player module's event handlers.
 */
public class EventBusIndex_player implements SubscriberInfoIndex {
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Capacity 11 gives a 16-slot table with a threshold of 12, so the nine entries below fit
        // without a resize.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(11);

        // BACKGROUND keeps this callback off the main thread; if the event is posted from a
        // background thread, the handler runs right there.
        putIndex(new SimpleSubscriberInfo(zentafen.player.ScreencastDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePlayerCallbackEvent", org.velreren.speaker.event.PlayerCallbackEvent.class, ThreadMode.BACKGROUND),
        }));

        // Without a ThreadMode the handler defaults to POSTING and runs on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.baidu.duershow.zentafen.manager.delegate.SimpleDirectiveDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.playerEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(zentafen.player.PlayerDirectiveDelegate.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handlePlayerCallbackEvent", org.velreren.speaker.event.PlayerCallbackEvent.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(com.velreren.video.speaker.activity.PlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleVoiceMessage", org.velreren.video.module.message.exbean.message.VoiceMessageEvent.class, ThreadMode.MAIN),
        }));

        // Each base activity below gets its own entry because lookups match exact names. With the
        // superclass flag set to true, the bus can also collect these handlers when a subclass
        // registers.
        putIndex(new SimpleSubscriberInfo(org.velreren.speaker.activity.BasePlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.playerEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.speaker.activity.BasePingbackActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.playerEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.speaker.activity.VoiceBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.playerEmptyMessageEvent.class),
        }));

        // This is the same QimoBroadcastData event that DlanPlayBusiness handles in the DLAN
        // index, but here it is delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(org.velreren.speaker.activity.QimoBaseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", org.teldetix.video.qimo.eventdata.QimoBroadcastData.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(org.velreren.speaker.activity.VerticalPlayerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleVoiceMessage", org.velreren.video.module.message.exbean.message.VoiceMessageEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Adding a class name twice would overwrite the earlier entry, so each class appears once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    /**
     * Both branches return the lookup result; for example, VerticalPlayerActivity gives one MAIN
     * handler and an unlisted class gives null.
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
