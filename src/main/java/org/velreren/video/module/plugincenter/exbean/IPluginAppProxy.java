package org.velreren.video.module.plugincenter.exbean;

/**
 * What a plugin instance asks of the plugin center: install it, stop observing a dependent
 * instance, and whether its process runs or may be killed.
 */
public interface IPluginAppProxy {
    void installPlugin(OnLineInstance instance, String reason);

    void unregisterObserver(RelyOnInstance relyOnInstance);

    boolean isPluginRunning(OnLineInstance instance);

    boolean canKillBackgroundPlugin(OnLineInstance instance);
}
