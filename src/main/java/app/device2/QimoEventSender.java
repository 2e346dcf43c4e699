/*
 * Posts Qimo event payloads on the shared EventBus2 instance: a broadcast payload given by the
 * caller, or an earphone state wrapped here. Null payloads are dropped with a warning in both the
 * public entry and postEvent, and sendReserved does nothing.
 */
package app.device2;

import org.teldetix.video.qimo.eventdata.QimoBroadcastData;
import org.teldetix.video.qimo.eventdata.QimoEarphoneStateData;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

import eventbus.EventBus2;

/**
 * 功能：事件发送
 * <P/>
 */
public class QimoEventSender {

    /**
     * 发送状态改变广播
     *
     * @param broadcastData 事件内容
     */
    public static void sendBroadcastEvent(QimoBroadcastData broadcastData) {
        if (null == broadcastData) {
            Logger.warn("QimoEventSender", "sendBroadcastEvent# broadcastData is null!");
            return;
        }
        postEvent(broadcastData);
    }

    /**
     * 发送耳机状态改变广播
     * @param connected 是否连接
     */
    public static void sendEarphoneStateEvent(boolean connected) {
        Logger.info("QimoEventSender", "sendEarphoneStateEvent# " + connected);
        // A new payload is always built here, so this path never hits postEvent's null check.
        QimoEarphoneStateData data = new QimoEarphoneStateData(connected);
        postEvent(data);
    }

    /**
     * 空实现
     */
    public static void sendReserved(String aid, String tid, String rate) {
    }

    /**
     * 分发事件
     *
     * @param eventData 事件内容
     */
    private static void postEvent(BaseEventBusMessageEvent<?> eventData) {
        if (null == eventData) {
            Logger.warn("QimoEventSender","sendEvent# eventData is null!");
            return;
        }
        // Delivery to subscribers is left entirely to EventBus2.
        EventBus2.getInstance().post(eventData);
    }

}
