/*
 * A plugin action whose proxy-entry and start calls only write a debug log line naming the
 * package, so nothing is launched or sent over IPC. PluginActionFactory picks this class by
 * default for two fixed package names.
 */
package org.velreren.android.plugin.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.velreren.android.corejar.debug.DebugLog;

public class NativeLibPluginAction extends GeneralPluginAction {
    private static final String TAG = "NativeLibPluginAction";

    public NativeLibPluginAction(String packageName) {
        super(packageName);
    }

    @Override
    public void enterPluginProxy(Context context, ServiceConnection serviceConnection, Intent intent, String proxyName) {
        DebugLog.log(TAG, "enterPluginProxy for plugin %s no op", this.pkgName);
    }

    @Override
    public void startPlugin(Context context, Intent intent) {
        DebugLog.log(TAG, "startPlugin for plugin %s no op", this.pkgName);
    }
}
