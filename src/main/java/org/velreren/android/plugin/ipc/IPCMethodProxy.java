/*
 * Each method gets a proxy from getRealService, calls the same method with the same arguments and
 * returns the result. No state is kept between calls.
 */
package org.velreren.android.plugin.ipc;

import com.iqiyi.cable.Cable;
import plugin.model.PluginInfo;

/**
 * Forwards every call to IPCMethodImpl through a Cable proxy, using the app's package name
 * as the target process name.
 */
final class IPCMethodProxy implements IIPCMethod {
    /**
     * A proxy is requested through Cable.of on every call, not cached. The target is the bare
     * package name, which is the app's default process, not the ":plugin1" name used by
     * IPCService1.
     */
    private IIPCMethod getRealService() {
        return Cable.of(IIPCMethod.class, IPCMethodImpl.class,
          Cable.getAppContext().getPackageName());
    }

    @Override
    public PluginInfo getOnLineInstance(String srcPlugin) {
        return getRealService().getOnLineInstance(srcPlugin);
    }

    @Override
    public void notifyPlugLogin() {
        getRealService().notifyPlugLogin();
    }

    @Override
    public void notifyPlugLogout() {
        getRealService().notifyPlugLogout();
    }

    @Override
    public void notifyPlugUserInfoChange() {
        getRealService().notifyPlugUserInfoChange();
    }

    @Override
    public void startAndBindService(String srcPlugin, IPCBean ipcBean) {
        // The first argument is passed into the process-name slot of startAndBindService.
        getRealService().startAndBindService(srcPlugin, ipcBean);
    }

    @Override
    public void startPlugin(IPCBean bean) {
        getRealService().startPlugin(bean);
    }

    @Override
    public void startService(IPCBean bean) {
        getRealService().startService(bean);
    }

    @Override
    public void stopPluginService(IPCBean ipcBean) {
        getRealService().stopPluginService(ipcBean);
    }


    @Override
    public PluginInfo getOnLineInstance(String processName, String packageName, String type) {
        return getRealService().getOnLineInstance(processName, packageName, type);
    }
}
