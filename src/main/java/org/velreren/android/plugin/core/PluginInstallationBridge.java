/*
 * Turns PluginController's install and uninstall requests into Neptune calls, setting each
 * instance's state to installing or uninstalling first. Installing a RelyOnInstance first requests
 * its dependencies recursively. The install then picks among an sdcard test build, a built-in
 * package and a downloaded file. Both install and uninstall do their state changes and Neptune
 * calls under the bridge's own lock, so those steps do not interleave on one bridge.
 */
package org.velreren.android.plugin.core;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.plugin.config.PluginConfig;
import org.velreren.android.plugin.pingback.PluginPingbackUtils;
import org.velreren.pluginlibrary.Neptune;
import org.velreren.pluginlibrary.install.IUninstallCallBack;
import org.velreren.pluginlibrary.pm.PluginLiteInfo;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.BuiltInInstance;
import org.velreren.video.module.plugincenter.exbean.CertainPlugin;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;
import org.velreren.video.module.plugincenter.exbean.RelyOnInstance;
import org.velreren.video.module.plugincenter.exbean.SdcardInstance;

/**
 * 插件安装、卸载的桥接类，用于{@link PluginController}与具体的安装插件、
 * 卸载插件的实现
 */
public class PluginInstallationBridge {

    private Context mContext;
    private static final String TAG = "PluginInstallationBridge";

    /**
     * 构造方法
     */
    public PluginInstallationBridge(Context context) {
        // Keeps the application context rather than the caller's context. A null context leaves
        // mContext null.
        if (context != null) {
            this.mContext = context.getApplicationContext();
        }
    }

    private static PluginLiteInfo toPluginLiteInfo(OnLineInstance instance) {
        PluginLiteInfo info = instance.toPackageInfo();
        // Only the package named android.app.fw has deletePackageBeforeInstall forced to false;
        // every other package keeps the value toPackageInfo produced.
        if("android.app.fw".equals(info.packageName)) {
            info.deletePackageBeforeInstall = false;
        }
        return info;
    }


    /**
     * 发起安装插件请求，由具体实现者处理
     *
     * @param instance 要安装的{@link OnLineInstance}插件
     * @param reason   安装原因
     */
    public void install(@NonNull OnLineInstance instance,
                        String reason, PluginController.InstallCallback callback) {
        OnLineInstance selfInstance = null;
        PluginDebugLog.installFormatLog(TAG," install %s and reason:%s", instance.packageName, reason);

        // In debug builds with the force-manual setting on, any visible plugin (invisible equal to
        // 0) whose reason is not exactly manually install is dropped here, before any state
        // change, pingback or callback.
        if(DebugLog.isDebug() && PluginConfig.fourceInstallPluginByManual(mContext)
                && !reason.equals("manually install") && instance.invisible == 0) {
            PluginDebugLog.installFormatLog(TAG, "stop install %s for not manually!", instance.packageName);
            return;
        }

        //如果是RelyOnInstance，需要先安装RelyOnInstance依赖的插件
        if (instance instanceof RelyOnInstance) {
            RelyOnInstance relyInstance = (RelyOnInstance) instance;
            selfInstance = relyInstance.mSelfInstance;
            // Each relied plugin's displayed instance whose state accepts this reason is installed
            // first by a recursive call with its own InstallCallback, so nested dependencies take
            // the same path. selfInstance is kept to choose the built-in branch below.
            for (Map.Entry<String, CertainPlugin> entry : relyInstance.mReliedPlugins.entrySet()) {
                OnLineInstance tempInstance = entry.getValue().getDisplayedInstance();
                if (tempInstance.mPluginState.canInstall(reason)) {
                    install(tempInstance, reason, PluginController.getInstance()
                            .new InstallCallback(tempInstance, reason));
                }
            }

        }

        synchronized (this) {
            // Precedence: a matching sdcard test config wins first, then a built-in instance or a
            // RelyOnInstance whose own instance is built-in, and otherwise the ordinary
            // downloaded-file path.
            SdcardInstance sdcardInstance = PluginConfig.getSdcardInstance(mContext, instance);
            // 如果命中 sdcard 配置
            if (sdcardInstance != null) {
                PluginDebugLog.installFormatLog(TAG, "install step: use local test plugin on Sdcard. sdcardInstance: %s",
                        sdcardInstance);
                // 将加载及之前的 instance 数据替换成指定插件数据
                OnLineInstance sdInstance = instance.loadSdcardInstance(sdcardInstance);
                // 更新 installcallback 中的 onlineInstance 为最新
                callback.mOnLineInstance = sdInstance;
                // 更新状态为安装中
                sdInstance.mPluginState.installing(reason);
                // The callback's instance was switched to sdInstance above, so the callback holds
                // the sdcard-loaded instance that is actually installed.
                Neptune.install(mContext, toPluginLiteInfo(sdInstance), callback);
            } else if (instance instanceof BuiltInInstance || selfInstance instanceof BuiltInInstance) {
                instance.mPluginState.installing(reason);
                Neptune.install(mContext, toPluginLiteInfo(instance), callback);
            } else {
                // 插件文件不存在时，改用根据包名生成的保存路径
                if (!new File(instance.pluginPath).exists()) {
                    // When the recorded file is absent, the path is rewritten to the save path
                    // derived from the package name before installing.
                    instance.pluginPath = PluginConfig.getFullSavePluginPath(instance.packageName);
                }
                instance.mPluginState.installing(reason);
                Neptune.install(mContext, toPluginLiteInfo(instance), callback);
            }
        }

        // Runs outside the lock and reports the original instance even when the sdcard branch
        // installed a different one. The last argument is 1 when a patch URL is present, otherwise
        // empty.
        PluginPingbackUtils.deliverInstallQos(instance, 2, TextUtils.isEmpty(instance.patch_url) ? "" : "1");
    }

    /**
     * 请求卸载插件
     *
     * @param instance 要卸载的插件
     * @param reason   卸载原因
     */
    public void uninstall(@NonNull OnLineInstance instance, String reason, IUninstallCallBack uninstallCallBack) {
        PluginDebugLog.installFormatLog(TAG, "uninstall:%s,version:%s,reason:%s",
                instance.packageName, instance.plugin_ver, reason);
        synchronized (this) {
            PluginLiteInfo packageInfo = instance.toPackageInfo();
            // The state becomes uninstalling before Neptune is called, which matches the
            // UninstallingState that PluginInfoManager.canUninstallPackage accepts.
            instance.mPluginState.uninstalling(reason);
            
            // Only these three exact reasons go through Neptune.uninstall; any other reason goes
            // through Neptune.deletePackage.
            if ("manually uninstall".equals(reason) 
            		|| "offline plugin by no network data".equals(reason) 
            		|| "uninstall from cloud config".equals(reason)) {
                Neptune.uninstall(mContext, packageInfo, uninstallCallBack);
            } else {
                Neptune.deletePackage(mContext, packageInfo, uninstallCallBack);
            }
        }
    }
}
