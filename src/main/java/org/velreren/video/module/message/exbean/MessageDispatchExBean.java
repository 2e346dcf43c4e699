package org.velreren.video.module.message.exbean;

import androidx.core.util.Pools;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.video.module.icommunication.ModuleBean;

/**
 * A request to the message dispatch module, pooled: take it with obtain and hand it back with
 * release. It carries an event to post, or a subscriber with its index to add or remove. The event
 * stays with the bean, so a reused bean offers it for reuse.
 */
public class MessageDispatchExBean extends ModuleBean {
    private static final int MODULE_MESSAGE_DISPATCH = 0x4400000;
    private static final Pools.SynchronizedPool<MessageDispatchExBean> POOL = new Pools.SynchronizedPool<>(5);

    private BaseEventBusMessageEvent mMessage;
    private SubscriberInfoIndex mIndex;
    private String mIndexClassName;
    private Object mSubscriber;

    private MessageDispatchExBean(int action) {
        mAction = checkHasModule(action) ? action : action | MODULE_MESSAGE_DISPATCH;
    }

    public static MessageDispatchExBean obtain(int action) {
        MessageDispatchExBean bean = POOL.acquire();
        if (bean == null) {
            return new MessageDispatchExBean(action);
        }
        bean.mAction = checkHasModule(action) ? action : action | MODULE_MESSAGE_DISPATCH;
        return bean;
    }

    public static void release(MessageDispatchExBean bean) {
        if (bean == null) {
            return;
        }
        bean.mIndex = null;
        bean.mIndexClassName = null;
        bean.mSubscriber = null;
        ModuleBean.release(bean);
        try {
            POOL.release(bean);
        } catch (IllegalStateException e) {
            // already in the pool
        }
    }

    public BaseEventBusMessageEvent getMessage() {
        return mMessage;
    }

    public void setMessage(BaseEventBusMessageEvent message) {
        mMessage = message;
    }

    public SubscriberInfoIndex getIndex() {
        return mIndex;
    }

    public void setIndex(SubscriberInfoIndex index) {
        mIndex = index;
    }

    public String getIndexClassName() {
        return mIndexClassName;
    }

    public void setIndexClassName(String indexClassName) {
        mIndexClassName = indexClassName;
    }

    public Object getSubscriber() {
        return mSubscriber;
    }

    public void setSubscriber(Object subscriber) {
        mSubscriber = subscriber;
    }

    private static boolean checkHasModule(int action) {
        return (action & ~0x3fffff) > 0;
    }
}
