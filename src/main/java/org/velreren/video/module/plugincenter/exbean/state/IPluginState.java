package org.velreren.video.module.plugincenter.exbean.state;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * What a plugin state answers for plugins that rely on its plugin, and how it merges a newer
 * description of the same instance.
 */
public interface IPluginState {
    OnLineInstance update(OnLineInstance onLineInstance);

    boolean canReliedUponDownloaded(String slaveId);

    boolean canReliedUponDownload(String uniqueID);

    boolean canReliedUponInstalled(String slaveName);

    boolean canReliedUponInstall(String uniqueID);
}
