package message.dispatch;

import eventbus.EventBus2;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.message.exbean.MessageDispatchExBean;

/**
 * Handles only beans whose module is 71303168, passing them to EventBus2; beans for any other
 * module are rejected.
 */
public class MessageDispatchCommunication extends BaseCommunication<MessageDispatchExBean> {

    private static volatile MessageDispatchCommunication instance;

    /**
     * Double-checked locking; volatile makes a fully constructed instance visible to threads that
     * skip the lock.
     */
    public static MessageDispatchCommunication getInstance() {
        if (instance == null) {
            synchronized (MessageDispatchCommunication.class) {
                if (instance == null) {
                    instance = new MessageDispatchCommunication();
                }
            }
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <V> V getDataFromModule(MessageDispatchExBean mMessageEventBusDispatchExBean) {
        // V is whatever the caller expects; beans for other modules give null.
        if (isDispatchModule(mMessageEventBusDispatchExBean))
            return (V) queryData(mMessageEventBusDispatchExBean);
        else
            return null;
    }

    private static boolean isDispatchModule(MessageDispatchExBean mMessageEventBusDispatchExBean) {
        if (mMessageEventBusDispatchExBean != null && mMessageEventBusDispatchExBean.getModule() == 71303168) {
            return true;
        } else {
            return false;
        }
    }

    private Object queryData(MessageDispatchExBean mMessageEventBusDispatchExBean) {
        int action = mMessageEventBusDispatchExBean.getAction();
        switch (action) {
            default:
                break;
        }
        return null;
    }

    @Override
    public <V> void sendDataToModule(MessageDispatchExBean mMessageEventBusDispatchExBean, Callback<V> callback) {
        try {
            if (isDispatchModule(mMessageEventBusDispatchExBean)) {
                // 101 posts, 102 registers the index and then adds the subscriber, 103 removes it,
                // and 104 posts sticky. Other actions do nothing and get no callback.
                switch (mMessageEventBusDispatchExBean.getAction()) {
                    case 101:
                        EventBus2.getInstance().post(mMessageEventBusDispatchExBean.getMessage());
                        break;
                    case 102:
                        EventBus2.getInstance().register(mMessageEventBusDispatchExBean.getIndex(), mMessageEventBusDispatchExBean.getIndexClassName());
                        EventBus2.getInstance().addSubscriber(mMessageEventBusDispatchExBean.getSubscriber());
                        break;
                    case 103:
                        EventBus2.getInstance().removeSubscriber(mMessageEventBusDispatchExBean.getSubscriber());
                        break;
                    case 104:
                        EventBus2.getInstance().postSticky(mMessageEventBusDispatchExBean.getMessage());
                        break;
                }
            } else {
                if (callback != null) {
                    callback.onFail(mMessageEventBusDispatchExBean);
                }
            }
        } finally {
            // The bean is released on every path, including rejection and exceptions, so callers
            // must not use it after this call.
            MessageDispatchExBean.release(mMessageEventBusDispatchExBean);
        }
    }

    @Override
    public String getModuleName() {
        return "message_dispatch";
    }

}
