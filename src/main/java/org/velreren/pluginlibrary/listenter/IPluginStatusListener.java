package org.velreren.pluginlibrary.listenter;

import android.content.Intent;

/**
 * Told about a plug-in's life: its runtime is ready, it was launched, it is ready for data.
 */
public interface IPluginStatusListener {

    void onInitFinished(String packageName);

    void onLaunchSuccess(String packageName, Intent intent);

    void onPluginReady(String packageName);
}
