package org.velreren.basecore.widget.depthimage.util;

/**
 * A fixed number of on/off flags that count as one state: on when every flag is on. The listener
 * hears each change of that combined state (it starts off).
 */
public class CompositeState {

    public interface Listener {
        void onStateChanged(boolean isSucc);
    }

    private final boolean[] states;
    private boolean combined;
    private Listener listener;

    public CompositeState(int count) {
        states = new boolean[count];
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Sets the flag at index; the listener is told when the combined state changes by it. */
    public void setState(int index, boolean state) {
        boolean changed;
        boolean now;
        synchronized (this) {
            states[index] = state;
            now = true;
            for (boolean s : states) {
                now &= s;
            }
            changed = now != combined;
            combined = now;
        }
        Listener l = listener;
        if (changed && l != null) {
            l.onStateChanged(now);
        }
    }

    public synchronized boolean isSucc() {
        return combined;
    }
}
