package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.plugin.ipc.AidlPlugCallback;
import org.velreren.android.plugin.ipc.IPCBean;
import org.velreren.android.plugin.ipc.IPCDataCenter;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.runtime.PluginManager;
import org.velreren.video.module.plugin.exbean.PluginExBean;

/**
 * One plug-in package's action: how it is started, entered, fed data and quit. A subclass overrides
 * what its plug-in does differently; the rest goes to the action proxy (the package's general action)
 * that PluginActionFactory sets.
 */
public class PluginBaseAction {

    protected String pkgName;
    protected PluginBaseAction mActionProxy;

    public PluginBaseAction() {
    }

    public PluginBaseAction(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    protected String getPkgName() {
        return pkgName;
    }

    public void setActionProxy(PluginBaseAction actionProxy) {
        mActionProxy = actionProxy;
    }

    public void init(Context context) {
    }

    public void onPluginReady() {
    }

    /** Returns true when this action handled the data. */
    public boolean sendDataToPlugin(PluginExBean plugin, AidlPlugCallback callback) {
        return false;
    }

    public PluginExBean getDataFromPlugin(PluginExBean plugin) {
        return null;
    }

    public void startPlugin(Context context, Intent intent) {
        if (mActionProxy != null) {
            mActionProxy.startPlugin(context, intent);
        }
    }

    public void startPlugin(Context context, Intent intent, IPCBean bean) {
        startPlugin(context, intent);
    }

    public void enterPluginProxy(Context context, ServiceConnection connection, Intent intent, String proxyName) {
        if (mActionProxy != null) {
            mActionProxy.enterPluginProxy(context, connection, intent, proxyName);
        }
    }

    public void enterPluginProxy(Context context, ServiceConnection connection, IPCBean bean, String proxyName) {
        enterPluginProxy(context, connection, bean != null ? bean.intent : null, proxyName);
    }

    /**
     * The host data an app-store plug-in starts with: the HCDN library paths that DLController
     * stored in "song_download". The HCDN downloader way (8) is offered only when its library is
     * there; otherwise plain CDN (0).
     */
    protected IPCDataCenter.IPCData4Appstore generateIPCData4Appstore() {
        Context context = QyContext.getAppContext();
        IPCDataCenter.IPCData4Appstore data = new IPCDataCenter.IPCData4Appstore();
        String clientPath = SharedPreferencesFactory.get(context, "PATH_LIBHCDNCLIENTNET", "", "song_download");
        String downloaderPath = SharedPreferencesFactory.get(context, "PATH_LIBHCDNDOWNLOADER", "", "song_download");
        data.hcdnLibPath = clientPath == null ? "" : clientPath;
        data.hcdnDownloadType = (downloaderPath == null || downloaderPath.isEmpty()) ? 0 : 8;
        return data;
    }

    protected void doExit() {
        exit(getPkgName());
    }

    protected void exit(String packageName) {
        PluginManager.quit(QyContext.getAppContext(), packageName);
    }
}
