package com.velreren.video.speaker.util.java.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Finds the intent of the activity that this process was started for, by looking through the
 * launch messages still queued on the main thread. Null when none is queued or it can't be read.
 */
public class StartUtil {

    public static Intent find() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            if (thread == null) {
                return null;
            }
            Handler handler = (Handler) field(threadClass, "mH").get(thread);
            MessageQueue queue = handler.getLooper().getQueue();
            Message message = (Message) field(MessageQueue.class, "mMessages").get(queue);
            Field next = field(Message.class, "next");
            for (; message != null; message = (Message) next.get(message)) {
                Intent intent = launchIntent(message.obj);
                if (intent != null) {
                    return intent;
                }
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    // A launch message carries either a client transaction with a launch item (API 28 on) or
    // the activity record itself.
    private static Intent launchIntent(Object obj) throws Exception {
        if (obj == null) {
            return null;
        }
        if (obj.getClass().getName().equals("android.app.servertransaction.ClientTransaction")) {
            List<?> callbacks = (List<?>) field(obj.getClass(), "mActivityCallbacks").get(obj);
            if (callbacks != null) {
                for (Object item : callbacks) {
                    if (item.getClass().getName().equals("android.app.servertransaction.LaunchActivityItem")) {
                        return (Intent) field(item.getClass(), "mIntent").get(item);
                    }
                }
            }
            return null;
        }
        if (obj.getClass().getName().equals("android.app.ActivityThread$ActivityClientRecord")) {
            return (Intent) field(obj.getClass(), "intent").get(obj);
        }
        return null;
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
