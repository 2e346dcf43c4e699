package org.velreren.android.plugin.download;

import org.velreren.video.module.plugincenter.exbean.download.PluginDownloadObject;

/**
 * What the plug-in download adapter reports about one plug-in's download, each event with the
 * plug-in's download object.
 */
public interface IDownloadCallback {
    void onStart(PluginDownloadObject bean);

    void onDownloading(PluginDownloadObject bean);

    void onComplete(PluginDownloadObject bean);

    void onError(PluginDownloadObject bean);

    void onPause(PluginDownloadObject bean);
}
