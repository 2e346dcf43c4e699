/*
 * Gives EventBus a fixed table of DLAN and cast-panel subscriber classes, with their handler
 * names, event types and delivery threads. The static block fills the map once through putIndex
 * when the class loads. The bus then calls getSubscriberInfo for each class being registered and
 * gets its entry, or null for a class absent from the table.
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
 * Subscriber index of the DLAN module's event handlers.
 */
public class EventBusIndex_QYDlanModule implements SubscriberInfoIndex {
    /**
     * Keyed by Class.getName(), so a lookup matches one exact class; it is filled during static
     * initialization and only read after that.
     */
    private static final Map<String, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Capacity 11 becomes a 16-slot table with a resize threshold of 12 at the default 0.75
        // load factor, so the seven entries below never cause a resize.
        SUBSCRIBER_INDEX = new HashMap<String, SubscriberInfo>(11);

        // The true argument asks the bus to also check superclasses. BACKGROUND keeps the handler
        // off the main thread and runs it on the posting thread when that is already a background
        // thread.
        putIndex(new SimpleSubscriberInfo(org.teldetix.video.player.DlanPlayBusiness.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserEvent", org.teldetix.video.qimo.eventdata.QimoBroadcastData.class, ThreadMode.BACKGROUND),
        }));

        putIndex(new SimpleSubscriberInfo(cast.panel.CastDevicesPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCurrentDevicePlayStatusChangedEvent", org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent.class, ThreadMode.MAIN),
        }));

        // With no ThreadMode given, SubscriberMethodInfo defaults to POSTING, so the handler runs
        // on whichever thread posts the event.
        putIndex(new SimpleSubscriberInfo(cast.panel.PopupConfig.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYDlanModuleEmptyMessageEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(cast.panel.DeviceListPanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleQimoDeviceSelectEvent", com.velreren.plugin.qimo.event.QimoDeviceSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleVoiceMessage", org.velreren.video.module.message.exbean.message.VoiceMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cast.panel.CastDevicePanel.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleCurrentDevicePlayStatusChangedEvent", org.teldetix.video.event.CurrentDevicePlayStatusChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleQimoDeviceSelectEvent", com.velreren.plugin.qimo.event.QimoDeviceSelectEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handleVoiceMessage", org.velreren.video.module.message.exbean.message.VoiceMessageEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(app.dlna.BaseController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleImpossibleUseEmptyMessage", org.velreren.eventbus.QYDlanModuleEmptyMessageEvent.class),
        }));

        // ASYNC hands each event to a separate pool thread, never the posting or main thread.
        putIndex(new SimpleSubscriberInfo(cast.panel.PlayerDlanController.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("handleUpdateCurrentDevicePlayStatusEvent", org.teldetix.video.event.UpdateCurrentDevicePlayStatusEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onDeviceListEvent", com.velreren.plugin.qimo.event.QimoDeviceListEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("handlePlayerControlEvent", org.velreren.speaker.event.PlayerControlEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * A second entry for the same class name would replace the first, so each subscriber class
     * must be added once.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass().getName(), info);
    }

    /**
     * Example: cast.panel.DeviceListPanel yields its two MAIN handlers. An unlisted class yields
     * null, because both branches just return the map lookup.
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
