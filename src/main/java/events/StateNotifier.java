/*
 * Process-wide notifier that records the latest connection state and broadcasts each update to
 * every listener in a static copy-on-write list, so dispatch iterates a snapshot.
 */
package events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 状态通知
 */
public class StateNotifier {
    private static List<StateListener> listeners = new CopyOnWriteArrayList<StateListener>();
    private State state;

    private static class InstanceHolder {
        /**
         * Holder idiom: the single instance is created when getInstance first loads this holder
         * class.
         */
        private static volatile StateNotifier instance = new StateNotifier();
    }

    public static StateNotifier getInstance() {
        return InstanceHolder.instance;
    }

    /** 更新状态 */
    public void update(boolean connected, String message) {
        // The State object is created lazily on the first update and then overwritten in place on
        // later calls.
        if (state == null) {
            state = new State();
        }
        State tempState = state;
        tempState.isConnected = connected;
        tempState.msg = message;
        for (StateListener listener : listeners) {
            listener.onStateChanged(connected, message);
        }
    }

    private StateNotifier() {
    }

    private static class State {
        public boolean isConnected;
        public String msg;
    }
}
