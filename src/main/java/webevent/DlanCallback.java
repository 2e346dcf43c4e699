package webevent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Holds the H5 page event listeners by tag; a later registration under the same tag replaces the earlier one. */
public class DlanCallback {
    private static final DlanCallback INSTANCE = new DlanCallback();

    private final Map<String, CastController> listeners = new ConcurrentHashMap<>();

    public static DlanCallback getInstance() {
        return INSTANCE;
    }

    public void register(CastController listener) {
        if (listener != null && listener.getTag() != null) {
            listeners.put(listener.getTag(), listener);
        }
    }

    public void unregister(String tag) {
        if (tag != null) {
            listeners.remove(tag);
        }
    }
}
