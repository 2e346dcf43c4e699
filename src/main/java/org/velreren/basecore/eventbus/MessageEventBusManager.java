/*
 * Wraps a private EventBus built from its own builder, separate from the library's default bus.
 * The bus is built lazily, once, on the first call that reaches getEventBus. Indexes therefore
 * have to be added with addIndex before that first call; indexes added later only change the
 * builder. register and unregister consult isRegistered first. Every bus call catches exceptions
 * and prints the stack trace instead of propagating them.
 */
package org.velreren.basecore.eventbus;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

/**
 * 消息事件总线管理器，避免与 {@link org.greenrobot.eventbus.EventBus#getDefault()} 重合
 */
public class MessageEventBusManager {
    private volatile static MessageEventBusManager sInstance;
    private EventBus mEventBus;
    private EventBusBuilder mBuilder;
    private Set<String> mIndexNameSet;

    private MessageEventBusManager() {
        // Turns off the log message the library writes when a posted event has no subscriber.
        mBuilder = EventBus.builder().logNoSubscriberMessages(false);
    }

    public static MessageEventBusManager getInstance() {
        if (sInstance == null) {
            synchronized (MessageEventBusManager.class) {
                if (sInstance == null) {
                    sInstance = new MessageEventBusManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 增加索引
     */
    public void addIndex(SubscriberInfoIndex index) {
        // The index's class name is the deduplication key, so two instances of the same index
        // class are added only once.
        addIndex(index, index.getClass().getName());
    }

    /**
     * 增加索引
     */
    public void addIndex(SubscriberInfoIndex index, String indexName) {
        if (mIndexNameSet == null) {
            mIndexNameSet = new HashSet<>();
        }

        // A null index or a null or empty name is dropped silently. So is any index added when the
        // builder is missing.
        if (mBuilder == null || index == null || indexName == null || indexName.length() == 0) {
            return;
        }

        // The same name registered a second time is ignored, so the builder never receives a
        // duplicate index.
        if (mIndexNameSet.contains(indexName)) {
            return;
        }
        mIndexNameSet.add(indexName);
        mBuilder.addIndex(index);
    }

    /**
     * 获取总线
     */
    public EventBus getEventBus() {
        // Built on first use. From then on, later changes to mBuilder do not reach the bus that
        // has already been built.
        if (mEventBus == null) {
            mEventBus = mBuilder.build();
        }
        return mEventBus;
    }

    /**
     * 总线中是否已经注册了该 subscriber
     */
    public boolean isRegistered(Object subscriber) {
        if (subscriber == null) {
            // null and any failed check both report "registered". As a result, register skips the
            // call, while unregister goes on to attempt it.
            return true;
        }
        try {
            return getEventBus().isRegistered(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * 发送事件，并通知所有订阅者进行更新（订阅者，是指在 {@link #register(Object)} 入参）
     */
    public void post(Object msgEvent) {
        try {
            getEventBus().post(msgEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送事件，通知所有 sticky 订阅者进行更新（订阅者，是指在 {@link #register(Object)} 入参且开启 sticky）
     */
    public void postSticky(Object msgEvent) {
        try {
            getEventBus().postSticky(msgEvent);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * <pre>
     *    注册一个订阅者，将从这一刻开始接收事件
     * </pre>
     */
    public void register(Object subscriber) {
        // The isRegistered check keeps the same subscriber from being registered twice, which the
        // library would otherwise reject.
        if (subscriber == null || isRegistered(subscriber)) {
            return;
        }
        try {
            getEventBus().register(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * <pre>
     *     解注册订阅者，将不再接收后续事件
     * </pre>
     *
     * @param subscriber 订阅者
     */
    public void unregister(Object subscriber) {
        if (subscriber == null || !isRegistered(subscriber)) {
            return;
        }
        try {
            getEventBus().unregister(subscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
