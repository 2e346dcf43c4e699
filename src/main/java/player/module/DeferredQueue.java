/*
 * Buffers events in a static list until flush posts them to EventBus2 in insertion order. flush
 * then removes only the posted snapshot, so events enqueued meanwhile remain.
 */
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

    public static void flush() {
        synchronized (pending) {
            List<Object> events = new ArrayList<>(pending);
            for (Object event : events) {
                EventBus2.getInstance().post(event);
            }
            pending.subList(0, events.size()).clear();
        }
    }
}
