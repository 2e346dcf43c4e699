// Stand-in for the plug-in runtime's uninstall callback (a binder interface): told the result code of removing a plug-in package (1 or 3: removed).
package org.velreren.pluginlibrary.install;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public interface IUninstallCallBack extends IInterface {
    void onPackageUninstalled(PluginLiteInfo info, int resultCode) throws RemoteException;

    /** Local implementation base; calls stay in this process. */
    abstract class Stub extends Binder implements IUninstallCallBack {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
