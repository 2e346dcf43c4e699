/*
 * Sends an event-bus message to two processes of the app: the one named by the package name and
 * the one named by the package name plus ":plugin1". sendGlobalEvent hands the work to a pool
 * thread. There it gets an IEventSender for each process through Cable, via process, and calls
 * sendEvent on it. In each process, sendEvent posts the message to ModuleManager.
 */
package org.teldetix.video.qimo.eventsender;

import androidx.annotation.Keep;

import app.util2.ThreadUtils2;

import com.iqiyi.cable.Cable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.v2.ModuleManager;

/**
 * 如果使用多进程的话，使用方发送方注意保持一致
 */
@Keep
public class EventSender implements IEventSender {
    public static final String TAG = "EventSender";

    public static IEventSender process(final String packageName) {
        return Cable.of(IEventSender.class, EventSender.class, packageName);
    }

    /**
     * 发送全局事件
     * 注意进程配置是否正确
     *
     * @param event event
     */
    public static void sendGlobalEvent(final BaseEventBusMessageEvent<?> event) {
        // A null event is logged and dropped, and nothing is scheduled.
        if (event == null) {
            DebugLog.w(TAG, "sendGlobalEvent# eventData is null!");
            return;
        }

        DebugLog.i(TAG, "sendGlobalEvent# execute");

        ThreadUtils2.runOnPool(new Runnable() {
            @Override
            public void run() {
                String packageName = QyContext.getAppContext().getPackageName();
                DebugLog.i(TAG, "sendGlobalEvent# eventData:", event);
                process(packageName).sendEvent(event);
                // With package name p, the targets are p first and then p:plugin1.
                process(packageName + ":plugin1").sendEvent(event);
            }
        }, "sendGlobalEvent");
    }

    @Override
    public void sendEvent(final BaseEventBusMessageEvent<?> data) {
        ModuleManager.postEvent(data);
    }
}
