package lv;

import java.util.HashMap;
import java.util.Map;

/**
 * The entry activity class of each plug-in package, where one is declared; none are declared in
 * this app, so plug-ins start from their launcher activity.
 */
public class PluginConfig {

    private static final PluginConfig INSTANCE = new PluginConfig();

    private final Map<String, String> entryClassMap = new HashMap<>();

    public static PluginConfig getInstance() {
        return INSTANCE;
    }

    public Map<String, String> getEntryClassMap() {
        return entryClassMap;
    }
}
