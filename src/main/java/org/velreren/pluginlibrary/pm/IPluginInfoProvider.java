package org.velreren.pluginlibrary.pm;

import java.io.File;
import java.util.List;

/**
 * What the plugin runtime asks the app about plugin packages: which are installed, their records
 * and references, whether one may be installed or removed, and where their external files go.
 * The "Directly" forms answer in the current process without going through IPC.
 */
public interface IPluginInfoProvider {
    boolean canInstallPackage(PluginLiteInfo info);

    boolean canUninstallPackage(PluginLiteInfo info);

    File getExternalCacheRootDirDirectly();

    File getExternalFilesRootDirDirectly();

    List<PluginLiteInfo> getInstalledPackages();

    List<PluginLiteInfo> getInstalledPackagesDirectly();

    PluginLiteInfo getPackageInfo(String packageName);

    PluginLiteInfo getPackageInfoDirectly(String packageName);

    List<String> getPluginRefs(String packageName);

    List<String> getPluginRefsDirectly(String packageName);

    void handlePluginException(String pkgName, String exceptionMsg);

    boolean isPackageInstalled(String packageName);

    boolean isPackageInstalledDirectly(String packageName);
}
