/*
 * Implements IIPCMethod by passing each call to the IPCPlugNative singleton. The application
 * context from QyContext is added wherever the native method takes one. IPCMethodProxy names this
 * class as the implementation behind its Cable proxy.
 */
package org.velreren.android.plugin.ipc;

import org.velreren.context.QyContext;
import plugin.model.PluginInfo;

public final class IPCMethodImpl implements IIPCMethod {
    @Override
    public PluginInfo getOnLineInstance(String srcPlugin) {
        return IPCPlugNative.getInstance().getOnlineInstance(srcPlugin);
    }

    @Override
    public void notifyPlugLogin() {
        IPCPlugNative.getInstance().notifyLogin(QyContext.getAppContext());
    }

    @Override
    public void notifyPlugLogout() {
        IPCPlugNative.getInstance().notifyLogout(QyContext.getAppContext());
    }

    @Override
    public void notifyPlugUserInfoChange() {
        IPCPlugNative.getInstance().notifyUserInfoChange(QyContext.getAppContext());
    }

    @Override
    public void startAndBindService(String processName, IPCBean bean) {
        IPCPlugNative.getInstance().startAndBindService(QyContext.getAppContext(), processName, bean);
    }

    @Override
    public void startPlugin(IPCBean bean) {
        IPCPlugNative.getInstance().startPlugin(QyContext.getAppContext(), bean);
    }

    @Override
    public void startService(IPCBean bean) {
        IPCPlugNative.getInstance().startService(QyContext.getAppContext(), bean);
    }

    @Override
    public void stopPluginService(IPCBean ipcBean) {
        // Maps stopPluginService onto IPCPlugNative.stopService.
        IPCPlugNative.getInstance().stopService(QyContext.getAppContext(), ipcBean);
    }


    @Override
    public PluginInfo getOnLineInstance(String processName, String packageName, String type) {
        return IPCPlugNative.getInstance().getInstanceWithProcess(processName, packageName, type);
    }
}
