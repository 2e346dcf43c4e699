package playerbase;

import java.util.HashSet;
import java.util.Set;

/**
 * The UI mode of the player screens and the set of screens registered under it: a player screen
 * applies the current mode and registers its key when created, and unregisters it when destroyed.
 */
public final class UiTaskRunner {

    public static final UiTaskRunner INSTANCE = new UiTaskRunner();

    private static final String KEY = "player";

    private final Set<String> registered = new HashSet<>();
    private int currentMode;

    private UiTaskRunner() {
    }

    public synchronized int getCurrentMode() {
        return currentMode;
    }

    public synchronized void applyMode(int mode) {
        currentMode = mode;
    }

    public String getKey() {
        return KEY;
    }

    public synchronized void register(String key) {
        registered.add(key);
    }

    public synchronized void unregister(String key) {
        registered.remove(key);
    }
}
