/*
 * Package-private list of plugin operations: login, logout and user-info notifications, plugin
 * info lookup by id, version and so path or by session, and starting, stopping or binding plugin
 * components described by an IPCBean.
 */
package org.velreren.android.plugin.ipc;

import annotation.KeepApi;

import plugin.model.PluginInfo;

@KeepApi
interface IIPCMethod {

    void notifyPlugLogin();

    void notifyPlugLogout();

    void notifyPlugUserInfoChange();

    PluginInfo getOnLineInstance(String pluginId, String pluginVersion, String readSoDirPath);

    PluginInfo getOnLineInstance(String sessionId);

    void startPlugin(IPCBean ipcBean);

    void startService(IPCBean ipcBean);

    void stopPluginService(IPCBean ipcBean);

    void startAndBindService(String sessionId, IPCBean ipcBean);
}
