package storage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells its listeners each new value of a state. */
public class StateNotifier<T> {
    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public interface Listener<T> {
        void onResult(T value);
    }

    public void addListener(Listener<T> listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notify(T value) {
        for (Listener<T> listener : listeners) {
            listener.onResult(value);
        }
    }
}
