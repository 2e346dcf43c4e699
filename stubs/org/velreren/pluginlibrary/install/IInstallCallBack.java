// Stand-in for the plug-in runtime's install callback (a binder interface): told when a plug-in package is installed or fails to install.
package org.velreren.pluginlibrary.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public interface IInstallCallBack extends IInterface {
    void onPackageInstalled(PluginLiteInfo info) throws RemoteException;

    void onPackageInstallFail(PluginLiteInfo info, int failReason) throws RemoteException;

    /** Local implementation base; calls stay in this process. */
    abstract class Stub extends Binder implements IInstallCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
