package player.module;

import java.util.ArrayList;
import java.util.List;

import eventbus.EventBus2;

public class DeferredQueue {
    private static List<Object> pending = new ArrayList<>();

    public static void enqueue(Object event){
        synchronized (pending) {
            pending.add(event);
        }
    }

    /**
     * Posts in enqueue order while holding the lock, so an enqueue from another thread waits until
     * flush finishes.
     */
    public static void flush() {
        synchronized (pending) {
            for (Object event : pending) {
                EventBus2.getInstance().post(event);
            }
            pending.clear();
        }
    }
}
