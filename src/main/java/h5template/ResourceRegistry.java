package h5template;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The H5 page templates known to the web container, by id; registering an id again replaces it.
 */
public class ResourceRegistry {
    private static final ResourceRegistry INSTANCE = new ResourceRegistry();

    private final Map<String, ResourceEntry> entries = new ConcurrentHashMap<>();

    public static ResourceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(ResourceEntry entry) {
        if (entry != null && entry.id != null) {
            entries.put(entry.id, entry);
        }
    }
}
