/*
 * Static pass-throughs that hand host-side plugin requests to the IPCPlugNative singleton: a
 * synchronous query that returns a PluginExBean, a broadcast, a direct send, and an asynchronous
 * send that reports through a PluginResultCallback.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.video.module.plugin.exbean.PluginExBean;

public class HostInvokePluginBridge {
    private static final String TAG = "HostInvokePluginBridge";


    public static PluginExBean getDataFromPlugin(PluginExBean plugin) {
        return IPCPlugNative.getInstance().getDataFromPlugin(plugin);
    }

    public static void sendBroadCastToPlugin(PluginExBean data) {
        IPCPlugNative.getInstance().sendBroadCastToPlugin(data);
    }

    public static void sendDataToPlugin(PluginExBean data) {
        IPCPlugNative.getInstance().sendDataToPlugin(data);
    }

    public static void sendDataToPluginAsync(PluginExBean data, PluginResultCallback callback) {
        IPCPlugNative.getInstance().sendDataToPluginAsync(data, callback);
    }
}
