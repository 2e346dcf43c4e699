package eventbus;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.velreren.basecore.eventbus.MessageEventBusManager;

/** The app's message event bus: the one bus of MessageEventBusManager, under its short name. */
public class EventBus2 {
    private static final EventBus2 INSTANCE = new EventBus2();

    private final MessageEventBusManager bus = MessageEventBusManager.getInstance();

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public static EventBus2 getDefault() {
        return INSTANCE;
    }

    public void addIndex(SubscriberInfoIndex index) {
        bus.addIndex(index);
    }

    /** Adds a module's subscriber index under its class name. */
    public void register(SubscriberInfoIndex index, String indexName) {
        bus.addIndex(index, indexName);
    }

    public void register(Object subscriber) {
        bus.register(subscriber);
    }

    public void addSubscriber(Object subscriber) {
        bus.register(subscriber);
    }

    public void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void removeSubscriber(Object subscriber) {
        bus.unregister(subscriber);
    }

    public void post(Object event) {
        bus.post(event);
    }

    public void postSticky(Object event) {
        bus.postSticky(event);
    }

    /** Drops the sticky events, so a later subscriber gets none of the old ones. */
    public void clear() {
        bus.getEventBus().removeAllStickyEvents();
    }
}
