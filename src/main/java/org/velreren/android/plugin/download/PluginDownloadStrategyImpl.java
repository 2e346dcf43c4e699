/*
 * Decides whether a plugin may be downloaded at all, and whether it may be downloaded over a
 * mobile network. canDownload runs its checks in order and returns at the first one that settles
 * the case: plugin state, a fixed package whitelist, a manual request, then the automatic-download
 * rules in canAutoDownload. canDownloadUnderMobileNet separately tries a manual cellular request,
 * then the user setting, then the cloud rule on the instance.
 */
package org.velreren.android.plugin.download;

import android.content.Context;
import androidx.annotation.NonNull;

import com.velreren.baselib.utils.app.ApkUtil;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.util.HashSet;

import org.velreren.android.plugin.utils.PluginUtils;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.pluginlibrary.utils.PluginDebugLog;
import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

/**
 * Plugin download strategy implementation
 */
public class PluginDownloadStrategyImpl implements IDownloadStrategy {

    private static final String TAG = "PluginDownloadStrategyImpl";
    /**
     * 432,000,000 ms. Once the app has been installed for longer than this, plugins that the cloud
     * config bars from auto download are refused.
     */
    private static final long MIN_AUTOUPDATE_INTERVAL = (long) 3600 * 24 * 5 * 1000; // 5 days

    /**
     * Packages in this set skip the manual and automatic checks in canDownload, but they still
     * have to pass the plugin state check.
     */
    private static HashSet<String> sWhitePlugins = new HashSet<>(); // 白名单包名

    static {
        sWhitePlugins.add("tv.pps.bi.biplugin");
        sWhitePlugins.add("com.velreren.traffic");
    }

    private final Context mContext;

    public PluginDownloadStrategyImpl(Context context) {
        mContext = context;
    }

    private boolean canAutoDownload(@NonNull OnLineInstance onLineInstance) {
        // for low device, do not download auto
        if (DeviceUtil.isLowSpecificationDevice(mContext)) {
            PluginDebugLog.runtimeFormatLog(TAG,
                    "device is low specification, plugin %s cannot be auto downloaded",
                    onLineInstance.packageName);
            return false;
        }
        // if fusion config , can always auto download; else check config again;
        if (!SharedPreferencesFactory.get(mContext, "plugin_uninstall_switch", false)) {
            PluginDebugLog.runtimeFormatLog(TAG, "fusion switch cloud config can always auto download");
            return true;
        } else {
            if (!onLineInstance.allowedDownloadAutomatic()) {
                PluginDebugLog.runtimeFormatLog(TAG,
                        "cloud config plugin %s can not update auto and check user again",
                        onLineInstance.packageName);
                long installTime = ApkUtil.getAppInstallTime(mContext);
                long current = System.currentTimeMillis();
                // A cloud refusal takes effect only after the first launch and once the install is
                // more than five days old; e.g. an app installed three days ago still reaches the
                // true return below.
                if (!CommonUtils.isFirstLaunch() && (current - installTime) > MIN_AUTOUPDATE_INTERVAL) {
                    PluginDebugLog.downloadFormatLog(TAG,
                            "cloud config not allow auto update, pkgName: %s", onLineInstance.packageName);
                    return false;
                }
            }
        }
        PluginDebugLog.runtimeFormatLog(TAG, "plugin %s can auto download: true",
                onLineInstance.packageName);
        return true;
    }

    @Override
    public boolean canDownload(@NonNull OnLineInstance onLineInstance, String extraInfos) {
        if (!onLineInstance.mPluginState.canDownload(extraInfos)) {
            PluginDebugLog.runtimeFormatLog(TAG,
                    "plugin %s can not download due to wrong state", onLineInstance.packageName,
                    onLineInstance.mPluginState);
            return false;
        }
        // 如果当前下载的插件在白名单中，直接允许下载
        if (sWhitePlugins.contains(onLineInstance.packageName)) {
            PluginDebugLog.runtimeFormatLog(TAG, "plugin %s in white list can download: true",
                    onLineInstance.packageName);
            return true;
        }
        // Only this exact marker string counts as a user request; null or any other extra info
        // falls through to the automatic rules.
        boolean isManually = "manually download".equals(extraInfos);
        if (isManually) {
            PluginDebugLog.runtimeFormatLog(TAG,
                    "plugin %s download invoked by user manually can download true",
                    onLineInstance.packageName);
            return true;
        }
        return canAutoDownload(onLineInstance);
    }

    @Override
    public boolean canDownloadUnderMobileNet(@NonNull OnLineInstance onLineInstance, String extraInfos) {
        boolean isManually = "manually download".equals(extraInfos);
        // A manual request is approved here only while on cellular; otherwise it still needs the
        // user setting or the cloud rule.
        if (isManually && PluginUtils.isInCellularNetwork()) {
            return true;
        }

        // allowed by the user setting
        if (PluginUtils.allowMobileNetworkDownloadFromSetting(mContext)) {
            PluginDebugLog.runtimeFormatLog(TAG, "canDownloadUnderMobileNet true for plugin %s",
                    onLineInstance.packageName);
            return true;
        }

        // check the cloud control
        return onLineInstance.allowedDownloadNotUnderWifi(mContext, isManually);
    }
}
