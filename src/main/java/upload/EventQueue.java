package upload;

import java.util.ArrayList;
import java.util.List;

/** Events waiting for the next upload, oldest first; at most MAX_SIZE, the oldest dropped first. */
class EventQueue<T> {

    static final int MAX_SIZE = 200;

    private final List<T> events = new ArrayList<>();

    public synchronized void enqueue(T event) {
        if (event == null) {
            return;
        }
        if (events.size() >= MAX_SIZE) {
            events.remove(0);
        }
        events.add(event);
    }

    /** Every waiting event, which leaves the queue. */
    public synchronized List<T> drain() {
        List<T> out = new ArrayList<>(events);
        events.clear();
        return out;
    }
}
