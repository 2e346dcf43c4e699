package app.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The plugin actions by plugin package name.
 */
public class PluginActionFactory {
    private static final Map<String, PluginAction> ACTIONS = new ConcurrentHashMap<>();

    private PluginActionFactory() {
    }

    public static void register(String packageName, PluginAction action) {
        ACTIONS.put(packageName, action);
    }

    /** The action of the package; null when the package has none. */
    public static PluginAction getAction(String packageName) {
        return packageName == null ? null : ACTIONS.get(packageName);
    }
}
