package org.velreren.video.module.api.plugincenter;

/**
 * The plugin center: the state of the installed plugins.
 */
public interface IPluginCenterApi {
    boolean isPluginRunning(String packageName);
}
