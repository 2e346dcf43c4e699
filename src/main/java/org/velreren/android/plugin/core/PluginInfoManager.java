/*
 * Answers the plugin framework's IPluginInfoProvider queries about which plugins are installed,
 * where plugin files live, and whether a given plugin version may be installed or removed. Most
 * queries come in two forms. The plain form asks the PluginController singleton. The Directly form
 * reloads the persisted plugin list through PersistentManager on every call and keeps only entries
 * whose displayed instance is in InstalledState with a non-empty package name. The install and
 * uninstall checks compare the package's current instance with the instance for the requested
 * version and gray version, using each state's class and VersionUtils.comparePluginVersion.
 */
package org.velreren.android.plugin.core;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.context.QyContext;
import org.velreren.pluginlibrary.pm.IPluginInfoProvider;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugin.utils.VersionUtils;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.state.InstalledState;
import org.velreren.video.module.plugincenter.exbean.state.InstallingState;
import org.velreren.video.module.plugincenter.exbean.state.OffLineState;
import org.velreren.video.module.plugincenter.exbean.state.UninstallingState;

public class PluginInfoManager implements IPluginInfoProvider {

    private static final String PLUGIN_EXTERNAL_STORAGE_ROOT_DIR_NAME = "plugins";
    private static final String TAG = "PluginInfoManager";

    /**
     * Maps each plugin to its displayed instance's PluginLiteInfo and skips null plugins and
     * plugins with no displayed instance. No state filter is applied, and a null or empty input
     * yields an empty list rather than null.
     */
    private List<PluginLiteInfo> convertPluginDataToPackageInfo(
            List<CertainPlugin> installedPlugins) {
        List<PluginLiteInfo> packageInfos = new ArrayList<PluginLiteInfo>();
        if (installedPlugins != null && !installedPlugins.isEmpty()) {
            for (CertainPlugin plugin : installedPlugins) {
                if (plugin != null) {
                    OnLineInstance instance = plugin.getDisplayedInstance();
                    if (instance != null) {
                        packageInfos.add(instance.toPackageInfo());
                    }
                }
            }
        }
        return packageInfos;
    }

    /**
     * 检查该插件是否可以安装 逻辑: 存在安装状态实例，且比已安装的插件版本更高，返回true
     */
    @Override
    public boolean canInstallPackage(PluginLiteInfo info) {
        String logInfo;
        boolean canInstallResult = false;
        // A null info or an empty package name returns false without querying the controller.
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            logInfo = "canInstallPackage:false";
        } else {
            // 查询该插件已安装的实例
            OnLineInstance installedInstance =
                    PluginController.getInstance().getInstalledInstance(info.packageName);

            // 查询对应的待安装实例
            OnLineInstance compareToInstance = PluginController.getInstance().
                    getPluginInstance(info.packageName, info.pluginVersion, info.pluginGrayVersion);
            // Both diagnostic blocks run only in debug mode and only read state, so they never
            // change the decision.
            if(PluginDebugLog.isDebug() && null != installedInstance && null != installedInstance.mPluginState) {
                PluginDebugLog.log(TAG, info.packageName + " canInstallPackage Installed instance state level: "
                        + installedInstance.mPluginState.mStateLevel + " versions: " + installedInstance.plugin_ver +
                        ":" + installedInstance.plugin_gray_ver + " try to install version: "
                        + info.pluginVersion + ":" + info.pluginGrayVersion);
            }

            if(PluginDebugLog.isDebug() && null != compareToInstance && null != compareToInstance.mPluginState) {
                PluginDebugLog.log(TAG, info.packageName + " canInstallPackage try to install "
                        + ": state level: "
                        + compareToInstance.mPluginState.mStateLevel + " versions: " + compareToInstance.plugin_ver +
                        ":" + compareToInstance.plugin_gray_ver);
            }
            // Rejects the request when the package is already in InstalledState and comparing the
            // installed instance against the requested one gives zero or more, which the log text
            // treats as an equal or higher version being installed. If nothing is installed, or
            // the installed instance is in another state, the decision falls through to the
            // installing check.
            if (installedInstance != null && installedInstance.mPluginState instanceof InstalledState
                    && compareToInstance != null && VersionUtils.comparePluginVersion(installedInstance,
                    compareToInstance) >= 0) {
                logInfo = "canInstallPackage:false due to already installed higher version plugin";
            } else {
                // 准备安装的插件实例存在 && 状态为安装中
                if (compareToInstance != null && compareToInstance.mPluginState instanceof InstallingState) {
                    canInstallResult = true;
                    logInfo = "canInstallPackage:true";
                } else {
                    logInfo = "canInstallPackage:false";
                }
            }
        }
        // The outcome string is passed to PluginDebugLog.log on every path, including the early
        // rejection.
        PluginDebugLog.log(TAG, logInfo);
        return canInstallResult;
    }

    /**
     * 检查该插件是否可以卸载 逻辑: 当前实例未安装也不在安装中，存在卸载中或下线状态的对应实例，
     * 且其版本不高于当前实例，返回true
     */
    @Override
    public boolean canUninstallPackage(PluginLiteInfo info) {
        String logInfo;
        boolean canUnInstallResult = false;
        // Same null and empty-name guard as canInstallPackage.
        if (info == null || TextUtils.isEmpty(info.packageName)) {
            logInfo = "canUninstallPackage: false";
        } else {
            // 查询该插件当前的实例
            OnLineInstance installedInstance =
                    PluginController.getInstance().getPluginInstance(info.packageName);

            // 查询对应的待卸载实例
            OnLineInstance compareToInstance =
                    PluginController.getInstance().getPluginInstance(info.packageName, info.pluginVersion,
                        info.pluginGrayVersion);
            if(PluginDebugLog.isDebug() && null != installedInstance && null != installedInstance.mPluginState) {
                PluginDebugLog.log(TAG, info.packageName + " canUninstallPackage instance state level: "
                        + installedInstance.mPluginState.mStateLevel
                        + " versions: " + installedInstance.plugin_ver +
                        ":" + installedInstance.plugin_gray_ver
                        + " try to uninstall version: " + info.pluginVersion + ":" + info.pluginGrayVersion);
            }

            if(PluginDebugLog.isDebug() && null != compareToInstance && null != compareToInstance.mPluginState) {
                PluginDebugLog.log(TAG, info.packageName + " canUninstallPackage try to uninstall "
                        + ": state level: "
                        + compareToInstance.mPluginState.mStateLevel + " versions: " + compareToInstance.plugin_ver +
                        ":" + compareToInstance.plugin_gray_ver);
            }


            // True only when all of these hold: the current instance, looked up here by name alone
            // rather than through getInstalledInstance, has a state that is neither InstalledState
            // nor InstallingState; the requested version's instance is in UninstallingState or
            // OffLineState; and comparing current against requested gives zero or more.
            // PluginInstallationBridge.uninstall sets uninstalling before it calls Neptune, which
            // matches the UninstallingState accepted here.
            if (installedInstance != null && installedInstance.mPluginState != null &&
                    !(installedInstance.mPluginState instanceof InstalledState) &&
                    !(installedInstance.mPluginState instanceof InstallingState) && compareToInstance != null
                    && (compareToInstance.mPluginState instanceof UninstallingState
                    || compareToInstance.mPluginState instanceof OffLineState)
                    && VersionUtils.comparePluginVersion(installedInstance,
                    compareToInstance) >= 0) {
                logInfo = "canUninstallPackage:true";
                canUnInstallResult = true;
            } else {
                logInfo = "canUninstallPackage: false";
            }
        }

        PluginDebugLog.log(TAG, logInfo);
        return canUnInstallResult;
    }

    /**
     * 返回内部缓存目录
     */
    @Override
    public File getExternalCacheRootDirDirectly() {
        // Resolves to StorageCheckor's internal-storage cache directory for the plugins name, even
        // though the method name says External.
        return StorageCheckor.getInternalStorageCacheDir(
                QyContext.sAppContext, PLUGIN_EXTERNAL_STORAGE_ROOT_DIR_NAME);
    }

    /**
     * 返回plugin文件根目录
     */
    @Override
    public File getExternalFilesRootDirDirectly() {
        // Same as the cache root above but through getInternalStorageFilesDir, so both roots share
        // the plugins name.
        return StorageCheckor.getInternalStorageFilesDir(
                QyContext.sAppContext, PLUGIN_EXTERNAL_STORAGE_ROOT_DIR_NAME);
    }

    @Override
    public List<PluginLiteInfo> getInstalledPackages() {
        // Uses whatever PluginController.getInstalledPlugins returns, with no extra state or
        // package-name check, unlike getInstalledPackagesDirectly.
        List<CertainPlugin> installedPlugins = PluginController.getInstance().getInstalledPlugins();
        return convertPluginDataToPackageInfo(installedPlugins);
    }

    /**
     * 直接从持久化的插件数据中读取
     */
    @Override
    public List<PluginLiteInfo> getInstalledPackagesDirectly() {
        // PersistentManager is read on every call, so the result reflects stored data and bypasses
        // the controller's in-memory state. A null stored list gives an empty result.
        List<CertainPlugin> allPlugins = PersistentManager.getPlugins(QyContext.sAppContext);
        List<PluginLiteInfo> installedPlugins = new ArrayList<>();
        if (allPlugins != null) {
            for (CertainPlugin plugin : allPlugins) {
                if (plugin != null) {
                    OnLineInstance instance = plugin.getDisplayedInstance();
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            //注意判断packagename是否为空
                            && !TextUtils.isEmpty(instance.packageName)) {
                        installedPlugins.add(instance.toPackageInfo());
                    }
                }
            }
        }
        return installedPlugins;
    }

    @Override
    public PluginLiteInfo getPackageInfo(String packageName) {
        // Looks up by package name only through the controller, whatever the instance's state, and
        // returns null when the controller has no instance.
        OnLineInstance mInstance =
                PluginController.getInstance().getPluginInstance(packageName);
        if (mInstance != null) {
            return mInstance.toPackageInfo();
        }
        return null;
    }

    /**
     * 直接从持久化的插件数据中读取
     */
    @Override
    public PluginLiteInfo getPackageInfoDirectly(String packageName) {
        List<CertainPlugin> allPlugins = PersistentManager.getPlugins(QyContext.sAppContext);
        if (allPlugins != null) {
            for (CertainPlugin plugin : allPlugins) {
                if (plugin != null) {
                    OnLineInstance instance = plugin.getDisplayedInstance();
                    // Returns the first persisted entry that passes the installed-state,
                    // non-empty-name and name-equality checks. A null packageName never matches,
                    // because the instance name must be non-empty.
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            //注意判断packagename是否为空
                            && !TextUtils.isEmpty(instance.packageName)
                            //用packagename判断哪些是可用的插件
                            && TextUtils.equals(instance.packageName, packageName)) {
                        return instance.toPackageInfo();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public List<String> getPluginRefs(String packageName) {
        OnLineInstance mInstance =
                PluginController.getInstance().getPluginInstance(packageName);
        if (mInstance != null) {
            // Returns the instance's own reference list, or null when there is no instance,
            // whereas the Directly variant returns an empty list.
            return mInstance.getPluginRefs();
        }
        return null;
    }

    /**
     * 直接从持久化的插件数据中读取
     */
    @Override
    public List<String> getPluginRefsDirectly(String packageName) {
        // Unlike getPluginRefs, this never returns null. It keeps scanning after a match, so refs
        // from every persisted entry with this package name are merged, duplicates included.
        List<String> pluginRefs = new ArrayList<String>(1);
        List<CertainPlugin> allPlugins = PersistentManager.getPlugins(QyContext.sAppContext);
        if (allPlugins != null) {
            for (CertainPlugin plugin : allPlugins) {
                if (plugin != null) {
                    OnLineInstance instance = plugin.getDisplayedInstance();
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            //注意判断packagename是否为空
                            && !TextUtils.isEmpty(instance.packageName)
                            //用packagename判断哪些是可用的插件
                            && TextUtils.equals(instance.packageName, packageName)) {
                        List<String> thisPluginRef = instance.getPluginRefs();
                        if (thisPluginRef != null) {
                            pluginRefs.addAll(thisPluginRef);
                        }
                    }
                }
            }
        }
        return pluginRefs;
    }

    @Override
    public void handlePluginException(String pkgName, String exceptionMsg) {
        // Logs the package and message, then forwards both unchanged to PluginController.
        PluginDebugLog.installFormatLog(TAG, "Plugin SDK handlePluginException pkgName: %s, exceptionMsg: %s ", pkgName, exceptionMsg);
        PluginController.getInstance().handlePluginException(pkgName, exceptionMsg);
    }

    /**
     * 检查插件是否已安装
     */
    @Override
    public boolean isPackageInstalled(String packageName) {
        // Delegates entirely to PluginController, so the answer can differ from
        // isPackageInstalledDirectly when the in-memory and persisted data disagree.
        return PluginController.getInstance().isPackageInstalled(packageName);
    }

    /**
     * 直接从持久化的插件数据中读取
     */
    @Override
    public boolean isPackageInstalledDirectly(String packageName) {
        // Stops at the first installed persisted entry with a matching non-empty package name.
        // Otherwise, including when nothing is persisted, it answers false.
        List<CertainPlugin> allPlugins = PersistentManager.getPlugins(QyContext.sAppContext);
        if (allPlugins != null) {
            for (CertainPlugin plugin : allPlugins) {
                if (plugin != null) {
                    OnLineInstance instance = plugin.getDisplayedInstance();
                    if (instance != null && instance.mPluginState instanceof InstalledState
                            //注意判断packagename是否为空
                            && !TextUtils.isEmpty(instance.packageName)
                            //用packagename判断哪些是可用的插件
                            && TextUtils.equals(instance.packageName, packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
