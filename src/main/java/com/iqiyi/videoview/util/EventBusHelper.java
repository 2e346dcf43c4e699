/*
 * Bridges event-bus subscription to the message dispatch module obtained from ModuleManager.
 * register sends a 102 bean carrying the subscriber and the generated EventBusIndex_QYVideoView
 * index, also hands the object to DeferredQueue, and records it in a static list. unregister sends
 * a 103 bean and drops the object from the list. flushPendingSubscribers sends a 103 bean for
 * every object still listed, then empties the list.
 */
package com.iqiyi.videoview.util;

import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.eventbus.EventBusIndex_QYVideoView;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;

import com.velreren.baselib.utils.CollectionUtils;

import player.module.DeferredQueue;

public class EventBusHelper {
    /**
     * Shared by all three methods. ArrayList keeps duplicates, so an object registered twice is
     * listed twice: one unregister removes one copy, and a later flush still sends 103 for the
     * other.
     */
    private static ArrayList<Object> subscribers = new ArrayList<>();

    public static void flushPendingSubscribers() {
        if (!CollectionUtils.isEmpty(subscribers)) {
            Iterator<Object> iterator = subscribers.iterator();
            while (iterator.hasNext()) {
                ICommunication messageDispatchModule = ModuleManager.getInstance().getMessageDispatchModule();
                MessageDispatchExBean bean = MessageDispatchExBean.obtain(103);
                bean.setSubscriber(iterator.next());
                messageDispatchModule.sendDataToModule(bean);
            }
            subscribers.clear();
        }
        MessageDispatchExBean.obtain(103);
    }

    public static void register(Object object) {
        try {
            ICommunication messageDispatchModule = ModuleManager.getInstance().getMessageDispatchModule();
            MessageDispatchExBean bean = MessageDispatchExBean.obtain(102);
            DeferredQueue.enqueue(object);
            bean.setSubscriber(object);
            bean.setIndex(new EventBusIndex_QYVideoView());
            bean.setIndexClassName(EventBusIndex_QYVideoView.class.getName());
            messageDispatchModule.sendDataToModule(bean);
            // Reached only if every earlier call returned normally, so a failed send leaves the
            // object unlisted.
            subscribers.add(object);
            return;
        } catch (Exception e) {
            // Debug builds rethrow the failure; other builds print it and return without listing
            // the object.
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }

    public static void unregister(Object object) {
        try {
            ICommunication messageDispatchModule = ModuleManager.getInstance().getMessageDispatchModule();
            MessageDispatchExBean bean = MessageDispatchExBean.obtain(103);
            bean.setSubscriber(object);
            messageDispatchModule.sendDataToModule(bean);
            subscribers.remove(object);
            return;
        } catch (Exception e) {
            if (DebugLog.isDebug()) {
                throw e;
            }
            e.printStackTrace();
        }
    }
}
