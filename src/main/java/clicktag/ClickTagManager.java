package clicktag;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one click listener per tag; registering a tag again replaces its listener.
 */
public class ClickTagManager {
    private static final ClickTagManager INSTANCE = new ClickTagManager();

    private final ConcurrentHashMap<String, ClickTagListener> listeners = new ConcurrentHashMap<>();

    public static ClickTagManager getInstance() {
        return INSTANCE;
    }

    public void register(ClickTagListener listener) {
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
