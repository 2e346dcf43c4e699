/*
 * Exposes the IPluginBootHelper binder to clients that bind to this host service. Each binder
 * method logs where shown and then forwards to the IPCPlugNative singleton together with the
 * application context. Plugin startup, service start, bind and stop, login and logout notices, and
 * download-status updates all go through that one object.
 */
package org.velreren.android.plugin.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.velreren.pluginlibrary.utils.PluginDebugLog;

/**
 * service registered in the host for plugin
 *
 */
public class IPCPluginNativeService extends Service {
    private static final String TAG = "IPCPluginNativeService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY tells the system not to recreate this service after killing it unless
        // new start requests are pending; clients reach it by binding.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The anonymous Stub receives arguments already unmarshalled by
        // IPluginBootHelper.Stub.onTransact; calls from other processes arrive on binder threads,
        // not the main thread.
        return new IPluginBootHelper.Stub() {

            @Override
            public void startService(IPCBean pluginInfo) {
                // The bean must be non-null here because its pakName is read for the log; the Stub
                // passes null when the sender wrote the 0 presence marker.
                PluginDebugLog.runtimeLog(TAG, "start service, plugin name: " + pluginInfo.pakName);
                IPCPlugNative.getInstance().startService(getApplicationContext(), pluginInfo);
            }

            @Override
            public void startPlugin(IPCBean pluginInfo) {
                PluginDebugLog.runtimeLog(TAG, "startPlugin, plugin name: " + pluginInfo.pakName);
                IPCPlugNative.getInstance().startPlugin(getApplicationContext(), pluginInfo);
            }


            @Override
            public void notifyPlugLogin() {
                IPCPlugNative.getInstance().notifyLogin(getApplicationContext());
            }

            @Override
            public void notifyPlugLogout() {
                IPCPlugNative.getInstance().notifyLogout(getApplicationContext());
            }

            @Override
            public void notifyDownloadStatus(IPCBean downLoadBean) {
                IPCPlugNative.getInstance().notifyDownloadStatus(getApplicationContext(), downLoadBean);

            }

            @Override
            public void startAndBindService(String serviceName, IPCBean pluginInfo) {
                PluginDebugLog.runtimeLog(TAG, "startAndBindService, serviceName: "
                        + serviceName + ", plugin name : " + pluginInfo.pakName);
                IPCPlugNative.getInstance().startAndBindService(getApplicationContext(), serviceName, pluginInfo);
            }

            @Override
            public void stopPluginService(IPCBean pluginInfo) {
                IPCPlugNative.getInstance().stopService(getApplicationContext(), pluginInfo);
            }
        };
    }
}
