package app.video;

import java.util.concurrent.CopyOnWriteArrayList;

import ads.launch.HotLaunchAdHelper;
import app.splash.hot.HotLaunchHelper;

/**
 * App-wide hub of the detail (video) pages: the hot-launch helper they use and the events sent to
 * them (4001: the app came back to the foreground).
 */
public class DetailVideoManager {
    private static final DetailVideoManager INSTANCE = new DetailVideoManager();

    /** Told of the events sent through notifyEvent. */
    public interface EventListener {
        void onEvent(int event);
    }

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();

    public static DetailVideoManager getInstance() {
        return INSTANCE;
    }

    public HotLaunchHelper getHotLaunchHelper() {
        return HotLaunchAdHelper.getInstance();
    }

    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void notifyEvent(int event) {
        for (EventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
