/*
 * Static helpers that wrap Qimo state changes in event objects and post them on the shared
 * MessageEventBusManager. Each public method builds one event type and funnels it through
 * sendEvent. Null inputs are logged and dropped instead of being posted. The methods for earphone
 * state, pushed video, device list and device selection always post, logging their arguments
 * first.
 */
package com.velreren.plugin.qimo;

import com.velreren.plugin.qimo.event.QimoDeviceListEvent;
import com.velreren.plugin.qimo.event.QimoDeviceSelectEvent;

import org.teldetix.video.qimo.businessdata.QimoVideoDesc;
import org.teldetix.video.qimo.eventdata.QimoBroadcastData;
import org.teldetix.video.qimo.eventdata.QimoEarphoneStateData;
import org.teldetix.video.qimo.eventdata.QimoNotifyData;
import org.teldetix.video.qimo.eventdata.QimoPushVideoData;
import org.velreren.basecore.eventbus.MessageEventBusManager;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class QimoEventSender {
    public static final String TAG = "QimoEventSender";

    /**
     * A null broadcast is dropped here with its own log message, before it reaches sendEvent.
     */
    public static void sendBroadcastEvent(QimoBroadcastData broadcastData) {
        if(broadcastData == null) {
            DebugLog.w(TAG, "sendBroadcastEvent# broadcastData is null!");
            return;
        }
        sendEvent(broadcastData);
    }

    public static void sendEarphoneStateEvent(boolean connected) {
        DebugLog.d(TAG, "sendEarphoneStateEvent# " + connected);
        sendEvent(new QimoEarphoneStateData(connected));
    }

    /**
     * The single posting point for every event from this class; a null event is logged and never
     * posted.
     */
    private static void sendEvent(BaseEventBusMessageEvent<?> eventData) {
        if(eventData == null) {
            DebugLog.w(TAG, "sendEvent# eventData is null!");
            return;
        }
        MessageEventBusManager.getInstance().post(eventData);
    }

    public static void sendNotifyMessageEvent(QimoVideoDesc newVideoDesc) {
        if(newVideoDesc == null) {
            DebugLog.w(TAG, "sendNotifyMessageEvent# newVideoDesc is null!");
            return;
        }
        sendEvent(new QimoNotifyData(newVideoDesc));
    }

    public static void sendPushVideoEvent(String albumId, String tvId, String collectionId) {
        DebugLog.i(TAG, "sendPushVideoEvent# albumId=" + albumId + ", tvId=" + tvId +
                ", collectionId=" + collectionId);
        // The fourth constructor argument is always the literal true for events sent from here.
        sendEvent(new QimoPushVideoData(albumId, tvId, collectionId, true));
    }

    public static void sendQimoDeviceListShowEvent(boolean isShow) {
        DebugLog.d(TAG, "sendQimoDeviceListShowEvent# " + isShow);
        sendEvent(new QimoDeviceListEvent(isShow));
    }

    /**
     * The log message reuses the device-list label, although this method sends a device-selection
     * event.
     */
    public static void sendQimoDeviceSelectEvent(int deviceType, String ipAddr) {
        DebugLog.d(TAG, "sendQimoDeviceListShowEvent# type = " + deviceType + ", value = " +
                ipAddr);
        sendEvent(new QimoDeviceSelectEvent(deviceType, ipAddr));
    }
}
