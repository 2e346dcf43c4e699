// Stand-in for the plug-in runtime's uninstaller: deletes a plug-in package's installed apk from the install directory, if one is there (none is installed here).
package org.velreren.pluginlibrary.install;

import android.content.Context;

import java.io.File;

import org.velreren.pluginlibrary.pm.PluginLiteInfo;

public final class PluginUninstaller {
    private PluginUninstaller() {
    }

    /** Deletes the package's apk in the install directory; true when there was none left. */
    public static boolean deleteInstallerPackage(Context context, PluginLiteInfo info, boolean deleteData) {
        if (context == null || info == null || info.packageName == null) {
            return false;
        }
        File apk = new File(PluginInstaller.getPluginappRootPath(context), info.packageName + ".apk");
        return !apk.exists() || apk.delete();
    }
}
