/*
 * Keeps one process-wide recorder, created when the class loads, that groups recorded behavior
 * events into lists by their sigt value.
 */
package pingback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EventRecorder {
    private static EventRecorder instance;

    static {
        EventRecorder.instance = new EventRecorder();
    }

    private Map<String, ArrayList<BehaviorEvent>> eventsByKey;

    private EventRecorder() {
        this.eventsByKey = new HashMap<String, ArrayList<BehaviorEvent>>();
    }

    public static EventRecorder getInstance() {
        return EventRecorder.instance;
    }

    /**
     * Synchronized so concurrent callers cannot lose entries. The first event for a sigt creates
     * its list, later ones append in call order, and duplicates are kept.
     */
    public synchronized void record(BehaviorEvent event) {
        if (this.eventsByKey.containsKey(event.sigt)) {
            this.eventsByKey.get(event.sigt).add(event);
        }
        else {
            ArrayList<BehaviorEvent> events = new ArrayList<BehaviorEvent>();
            events.add(event);
            this.eventsByKey.put(event.sigt, events);
        }
    }
}
