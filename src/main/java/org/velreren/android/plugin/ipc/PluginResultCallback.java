/*
 * Callback that receives one PluginExBean result for a plugin request.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public interface PluginResultCallback {
    void onResult(PluginExBean result);
}
