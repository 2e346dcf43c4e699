package org.velreren.video.module.plugincenter.exbean;

import java.util.Map;

/**
 * Hears of the plugin center: the plugin list fetched or changed, and the state changes of the
 * instances it cares about.
 */
public interface IPluginObserver {
    boolean careAbout(OnLineInstance changedInstance);

    void onPluginStateChanged(OnLineInstance changedInstance);

    void onPluginListChanged(Map<String, CertainPlugin> changedPlugins);

    void onPluginListFetched(boolean fetchStatus, Map<String, CertainPlugin> remotePluginList);
}
