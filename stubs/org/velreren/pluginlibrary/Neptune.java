// Stand-in for the plug-in runtime (loads plug-in packages into the app): there is no runtime here, so no plug-in is installed or available, and installs fail.
package org.velreren.pluginlibrary;

import android.content.Context;
import android.os.RemoteException;

import org.velreren.pluginlibrary.install.IInstallCallBack;
import org.velreren.pluginlibrary.install.IUninstallCallBack;
import org.velreren.pluginlibrary.install.PluginUninstaller;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public final class Neptune {
    /** Install failure code: no plug-in runtime to install into. */
    public static final int INSTALL_FAILED_NO_RUNTIME = -1;

    private Neptune() {
    }

    public static void install(Context context, PluginLiteInfo info, IInstallCallBack callback) {
        if (callback != null) {
            try {
                callback.onPackageInstallFail(info, INSTALL_FAILED_NO_RUNTIME);
            } catch (RemoteException ignored) {
            }
        }
    }

    /** Removes the package; nothing is installed, so only its apk (if any) goes. Reports 1 (removed). */
    public static void uninstall(Context context, PluginLiteInfo info, IUninstallCallBack callback) {
        deletePackage(context, info, callback);
    }

    public static void deletePackage(Context context, PluginLiteInfo info, IUninstallCallBack callback) {
        boolean deleted = PluginUninstaller.deleteInstallerPackage(context, info, true);
        if (callback != null) {
            try {
                callback.onPackageUninstalled(info, deleted ? 1 : 0);
            } catch (RemoteException ignored) {
            }
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return false;
    }

    public static boolean isPackageAvailable(Context context, String packageName) {
        return false;
    }

    /** The installed package's record: none is installed. */
    public static PluginLiteInfo getPluginInfo(Context context, String packageName) {
        return null;
    }
}
