package pluginlist;

import java.util.ArrayList;
import java.util.List;

import plugin.model.PluginInfo;

/**
 * Stand-in for the plug-in host's list of the plug-ins it holds (their online records and the
 * process each runs in): no plug-in host runs here, so the list is empty.
 */
public final class PluginListManager {
    private static final PluginListManager INSTANCE = new PluginListManager();

    private PluginListManager() {
    }

    public static PluginListManager getInstance() {
        return INSTANCE;
    }

    /** Package names of the plug-ins the host holds: none. */
    public List<String> getPluginNames() {
        return new ArrayList<>();
    }

    /** The online record of a plug-in: none is held. */
    public PluginInfo getOnlineInstance(String packageName) {
        return null;
    }

    /** The record of a plug-in running with this service in this process: none is held. */
    public PluginInfo getInstanceWithProcess(String packageName, String serviceName, String process) {
        return null;
    }
}
